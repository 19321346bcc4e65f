/*
 * Binds group entries to list rows. Each row is inflated from item_group once, and its views are
 * cached in an ItemGroupHolder stored as the view tag, so recycled rows skip the findViewById
 * lookups. Each bind loads the head image through the shared Volley image loader and fills in the
 * title and description text.
 */
package com.jaldano.getfit.aliim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jaldano.getfit.R;
import com.jaldano.getfit.aliim.entity.GroupList;
import com.jaldano.getfit.aliim.view.CircleNetworkImageView;

import org.zenvero.library.base.AbsAdapter;
import org.zenvero.library.volley.VolleyHelper;

public class GroupListAdapter extends AbsAdapter<GroupList.DataEntity> {
	private LayoutInflater inflater;
	private ImageLoader imageloader;

	public GroupListAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		// One loader from the VolleyHelper singleton serves every row.
		imageloader = VolleyHelper.get().getImageLoader();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemGroupHolder itemGroupHolder;
		if (convertView == null) {
			// Inflated with no parent and attachToRoot false, so the returned view is the row
			// itself and the ListView attaches it.
			convertView = inflater.inflate(R.layout.item_group, null, false);
			itemGroupHolder = new ItemGroupHolder(convertView);
			convertView.setTag(itemGroupHolder);
		} else {
			itemGroupHolder = (ItemGroupHolder) convertView.getTag();
		}

		GroupList.DataEntity item = (GroupList.DataEntity) getItem(position);

		itemGroupHolder.getImageView().setImageUrl(item.getHead_img(),
				imageloader);
		itemGroupHolder.getImageView().setBorderColor(0xffeaeaea);
		itemGroupHolder.getTvTitle().setText(item.getTitle());
		itemGroupHolder.getTvDescription().setText(item.getDescription());

		return convertView;
	}

	public  class ItemGroupHolder {

		private CircleNetworkImageView imageView;

		public CircleNetworkImageView getImageView() {
			return imageView;
		}

		private TextView tvTitle, tvDescription;

		public TextView getTvTitle() {
			return tvTitle;
		}

		public TextView getTvDescription() {
			return tvDescription;
		}

		/**
		 * The holder looks up the image view and both text views once for each inflated row.
		 */
		public ItemGroupHolder(View view) {
			imageView = (CircleNetworkImageView) view
					.findViewById(R.id.imageView);
			tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			tvDescription = (TextView) view.findViewById(R.id.tvDescription);
		}

	}
}
