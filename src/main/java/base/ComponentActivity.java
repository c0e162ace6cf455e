package base;

import androidx.appcompat.app.AppCompatActivity;

/** The base of the status and About screens (ConnectionStatus's `host.HostActivity` is this one). */
public class ComponentActivity extends AppCompatActivity {
}
