/*
 * Shows the drawer menu as rows of icon and title, taken from items by position. Each row's views
 * are found once per holder through requireChild.
 */
package homeui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelderio.v2ray.app.R
import databinding.requireChild
import model.MenuItem

/** The drawer menu's rows: an icon and a title each. */
class MenuAdapter : RecyclerView.Adapter<MenuAdapter.Holder>() {
    /**
     * Assigning a new list does not notify the adapter by itself, and rows already shown stay as
     * they are until a change is reported.
     */
    var items: List<MenuItem> = emptyList()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.requireChild(R.id.menuIcon)
        val title: TextView = view.requireChild(R.id.menuTitle)
    }

    override fun getItemCount() = items.size

    /**
     * Passing parent with attach false lets the row use the RecyclerView's layout parameters
     * without being added yet.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.menu_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.icon.setImageResource(items[position].icon)
        holder.title.text = items[position].title
    }
}
