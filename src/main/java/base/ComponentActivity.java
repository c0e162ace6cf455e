package base;

import androidx.appcompat.app.AppCompatActivity;

/** The base of the status and About screens. */
public class ComponentActivity extends AppCompatActivity {
}
