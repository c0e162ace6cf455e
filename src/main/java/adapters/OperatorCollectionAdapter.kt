/*
 * Builds one full-size vertical list page per operator, and each bound page shows that operator's
 * countries through a LocationAdapter.
 */
package adapters

import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelderio.v2ray.app.dto.OperatorModel
import locations.LocationAdapter

/** The server list's pages: one per operator, each listing that operator's locations. */
class OperatorCollectionAdapter(private val activity: AppCompatActivity) :
    RecyclerView.Adapter<OperatorCollectionAdapter.Page>() {
    /**
     * Replacing this list does not redraw anything by itself, so the caller has to notify the
     * adapter afterwards.
     */
    var operators: List<OperatorModel> = emptyList()

    class Page(val list: RecyclerView) : RecyclerView.ViewHolder(list)

    override fun getItemCount() = operators.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Page {
        val list = RecyclerView(activity)
        list.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        list.layoutManager = LinearLayoutManager(activity)
        return Page(list)
    }

    override fun onBindViewHolder(holder: Page, position: Int) {
        // A recycled page gets a fresh adapter on each bind, so nothing from the previous operator
        // stays on it.
        holder.list.adapter = LocationAdapter(activity, operators[position].countries)
    }
}
