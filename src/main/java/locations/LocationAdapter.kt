/*
 * Binds each LocationModel to one row: its name, a server count, a flag image with an error
 * drawable if loading fails, and an expanded state that shows or hides a nested list of that
 * location's servers. Each bind builds a new ServerAdapter for the nested RecyclerView. It also
 * gives the row a click listener that carries this adapter and the row's position, so the model's
 * isExpanded flag, not the view, decides what the row shows.
 */
package locations

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.list.LocationServerClickListener
import app.ui.list.LocationViewHolder
import app.ui.list.ServerAdapter
import coil.load
import com.pelderio.v2ray.app.R
import com.pelderio.v2ray.app.dto.LocationModel
import listitems.LocationItemBinding

/** One operator's locations; a tapped location opens to show its servers. */
class LocationAdapter(private val context: Context, @JvmField val locations: List<LocationModel>) :
    RecyclerView.Adapter<LocationViewHolder>() {

    override fun getItemCount() = locations.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        LocationViewHolder(LocationItemBinding.inflate(LayoutInflater.from(context), parent))

    override fun onBindViewHolder(holder: LocationViewHolder, position: Int) {
        val location = locations[position]
        holder.countryName.text = location.name
        holder.serverCountText.text = context.getString(R.string.servers_count, location.servers.size)
        holder.countryFlag.load(location.flagUrl) { error(R.drawable.ic_server_logo_error) }
        // Visibility and arrow rotation are both set from isExpanded on every bind, so a recycled
        // holder never keeps another row's expanded look; 180 degrees turns the arrow to face the
        // other way.
        holder.expandableLayout.visibility = if (location.isExpanded) View.VISIBLE else View.GONE
        holder.collapseButton.rotation = if (location.isExpanded) 180f else 0f
        holder.locationLayout.setOnClickListener(LocationServerClickListener(this, position, 0))
        val serverAdapter = ServerAdapter()
        serverAdapter.context = context
        serverAdapter.location = location
        serverAdapter.servers = location.servers
        holder.serverList.layoutManager = LinearLayoutManager(context)
        holder.serverList.adapter = serverAdapter
    }
}
