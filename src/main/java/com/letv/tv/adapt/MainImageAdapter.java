/*
 * Supplies rows of subject thumbnails and dims every row except the selected one, unless the
 * letvbox flag is set. A new list arrives through notifyDataSetChanged(List), and the selection
 * through notifyDataSetChanged(int) or setCurPos. Image loading goes to LeTvUtils.showImage with a
 * default bitmap and the owning list view.
 */
package com.letv.tv.adapt;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.letv.tv.LeTvApp;
import com.letv.tv.dao.model.SubjectModel;
import com.letv.tv.utils.LeTvUtils;
import com.letv.tv.utils.TPManager;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.util.List;

public class MainImageAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private List<SubjectModel> subjectModels;
	private Bitmap defaultBitmap;
	private View listView;
	private Context mContext;
	private TPManager mTpManager = LeTvApp.mTpManager;
    /**
     * Row drawn fully opaque. It is not checked against the list size, so an index past the end
     * leaves every row dimmed.
     */
    private int curPos = 0;
    private boolean letvbox;
	public MainImageAdapter(Context context, ListView listView,Bitmap defaultBitmap,boolean letvbox) {
		this.mContext = context;
        this.letvbox = letvbox;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listView = listView;
		this.defaultBitmap = defaultBitmap;
	}

	@Override
	public int getCount() {
		return subjectModels == null ? 0 : subjectModels.size();
	}

	@Override
	public Object getItem(int position) {
		return subjectModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.main_item_image_new,
					null);
			viewHolder.imageUrl = (ImageView) convertView
					.findViewById(R.id.main_image_new);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
        // With letvbox set, alpha is never touched here, so rows keep whatever alpha their views
        // already had.
        if(!letvbox) {
            if (curPos == position) {
                // 255 is fully opaque; 120 out of 255 leaves the other rows at about half opacity.
                viewHolder.imageUrl.setAlpha(255);
            } else {
                viewHolder.imageUrl.setAlpha(120);
            }
        }
		SubjectModel subjectModel = subjectModels.get(position);
		LeTvUtils.showImage(viewHolder.imageUrl, subjectModel.getSmallImage(),
				defaultBitmap, listView);

		return convertView;
	}

	static class ViewHolder {
		ImageView imageUrl;
	}

	public void notifyDataSetChanged(List<SubjectModel> mRecommendSubjectModels) {
		// A null list is ignored, so the previous list and display stay as they were.
		if (mRecommendSubjectModels != null) {
			this.subjectModels = mRecommendSubjectModels;
			super.notifyDataSetChanged();
		}
	}

    public int getCurPos(){
        return curPos;
    }
    public void setCurPos(int curPos){
        this.curPos = curPos;
    }

    public void notifyDataSetChanged(int position) {
        // Negative positions are ignored, leaving both the selection and the rows unchanged.
        if (position >= 0) {
            setCurPos(position);
            super.notifyDataSetChanged();
        }
    }
}
