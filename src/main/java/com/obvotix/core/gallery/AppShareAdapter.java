/*
 * Lists share targets, given as ResolveInfo entries, in a list widget, and shows each entry's icon
 * and label loaded through the context's PackageManager. Rows are recycled: a new row is inflated
 * once, its views are cached in a ShareViewHolder stored as the view tag, and later binds reuse
 * that holder. On non-tablet devices each row's share button gets a ShareClickListener, which
 * hands the row view to the SourceArrayCallback set through setShareListener.
 */
package com.obvotix.core.gallery;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.adapters.SourceArrayCallback;

import java.util.List;

public final class AppShareAdapter extends BaseAdapter {
	
	private List<ResolveInfo> resolveInfos;
	private Context context;
	private PackageManager packageManager;
	
	/**
	 * Read by ShareClickListener at click time, so a callback set after rows are bound still
	 * receives later taps; while it is null, taps do nothing.
	 */
	SourceArrayCallback shareListener;
	
	public final void setShareListener(SourceArrayCallback listener){
		shareListener = listener; 
	}
	
	public AppShareAdapter(Context context, List<ResolveInfo> resolveInfos){
		
		this.context = context;
		this.resolveInfos = resolveInfos;
		
		this.packageManager = this.context.getPackageManager();
	}
	
	@Override
	public final int getCount() { 
		return resolveInfos.size();
	}
	
	@Override
	public final Object getItem(int position) {
		return resolveInfos.get(position);
	}
	
	@Override
	public final long getItemId(int position) {
		return 0;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		ShareViewHolder shareViewHolder;
		
		if(convertView == null){	
			shareViewHolder = new ShareViewHolder(this);
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.lv_share_item, null);

			shareViewHolder.nameText = (TextView) convertView.findViewById(R.id.txtvAppName);
			shareViewHolder.iconView = (ImageView) convertView.findViewById(R.id.imgvIcon);
			shareViewHolder.shareButton = (Button) convertView.findViewById(R.id.btnShareItem);
	
			convertView.setTag(shareViewHolder);
		}else{
			shareViewHolder = (ShareViewHolder) convertView.getTag();
		}
		
		ResolveInfo resolveInfo = resolveInfos.get(position);
		
		shareViewHolder.iconView.setImageDrawable(resolveInfo.loadIcon(packageManager));
		shareViewHolder.nameText.setText(resolveInfo.loadLabel(packageManager));
		
		if(!DeviceUtils.isTablet()){
			// The row view, not the button, is captured, so the callback receives the whole row. A
			// new listener replaces the old one on each bind, which keeps it matched to the
			// recycled row.
			shareViewHolder.shareButton.setOnClickListener(new ShareClickListener(this, convertView));
		}
		return convertView;
	}
}
