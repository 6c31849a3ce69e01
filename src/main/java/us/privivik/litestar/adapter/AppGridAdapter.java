/*
 * Feeds a grid of app tiles: getCount reports the size of the list handed to the constructor, and
 * getView fills a tile with the name and icon of the AppItem at that position. The adapter keeps
 * the caller's list reference rather than a copy, and reads it afresh on every getView call.
 */
package us.privivik.litestar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import us.privivik.litestar.R;
import us.privivik.litestar.model.AppItem;

public class AppGridAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<AppItem> apps;

	// Constructor
	public AppGridAdapter(Context c, ArrayList<AppItem> apps) {
		this.context = c;
		this.apps = apps;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View grid;
        ViewHolder viewHolder;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A null convertView means no recycled tile is available, so one is inflated and its two
		// child views are looked up once and cached in a ViewHolder stored as the view's tag; a
		// recycled tile takes that holder back and skips the lookups.
		if (convertView == null) {
			grid = inflater.inflate(R.layout.shell_grid_item, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) grid.findViewById(R.id.gridview_text);
            viewHolder.iconView = (ImageView) grid.findViewById(R.id.gridview_image);
            grid.setTag(viewHolder);
		} else {
            grid = convertView;
            viewHolder = (ViewHolder) grid.getTag();
		}

        // Position is used directly as a list index, so it must stay below apps.size().
        viewHolder.title.setText(apps.get(position).getName());
        viewHolder.iconView.setImageBitmap(apps.get(position).getIcon());

		return grid;
	}

    static class ViewHolder {
        TextView title;
        ImageView iconView;
    }

}
