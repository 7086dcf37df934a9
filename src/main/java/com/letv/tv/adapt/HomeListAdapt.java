/*
 * Drives a home list of at most five subjects, where the selected row has its own view and also
 * controls a shared background that shows either an image or a video. Rows come from a fixed pool
 * built in the constructor, one selected view plus four default views, and getView picks among
 * them by comparing each position with mCurSelectedPos instead of recycling convertView. Binding
 * the selected row loads either a big image into bgImageView or, on a background thread, a play
 * URL that the handler posts to bgVideoView. The handler, background image view, video view and
 * loading view must be set before that row is first bound. The adapter listens to the video view's
 * prepare, completion and error events to start or stop playback.
 */
package com.letv.tv.adapt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.letv.tv.LeTvApp;
import com.letv.tv.dao.PlayUrlDAO;
import com.letv.tv.dao.model.PlayInfo;
import com.letv.tv.dao.model.ShortCutVideoInfoModel;
import com.letv.tv.dao.model.SubjectModel;
import com.letv.tv.utils.CacheTask;
import com.letv.tv.utils.LeTvUtils;
import com.letv.tv.utils.TPManager;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.util.List;

public class HomeListAdapt extends BaseAdapter implements MediaPlayer.OnCompletionListener,MediaPlayer.OnPreparedListener,MediaPlayer.OnErrorListener {
	private static final String TAG = HomeListAdapt.class.getSimpleName();
	private List<SubjectModel> mSubjectModelList;// 存放数据
	private TPManager mTpManager = LeTvApp.mTpManager;
	private View mSelectedView;

	private ImageView bgImageView;
	private VideoView bgVideoView;
	private View mLoadingView;
	
	/**
	 * Row views for the non-selected positions; with at most five rows and one of them selected,
	 * four are needed.
	 */
	private View[] mDefaultViews = new View[4];
	
	private Handler handler;
	
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	
	String IMAGE = "IMAGE";
	String VIDEO = "VIDEO";
	
	/**
	 * When true, rows also show the comment-source thumbnail; only notifyDataSetChanged(boolean,
	 * list) changes it.
	 */
	private boolean isDiscuss = false;
	private View listView;
	
	/**当前选中项的位置*/
	private int mCurSelectedPos = 0;
	/**
	 * Row cap: getCount never exceeds it, and getView rejects positions at or above it.
	 */
	private final static int MAX_VALUE = 5;
	// 镜头默认图
	private Bitmap mDefaultBitmap;
	// 默认背景图
	private Bitmap mMovieDefaultBg;

	public HomeListAdapt(Context context,View list) {
		mContext = context;
		listView = list;
		isDiscuss = false;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mDefaultBitmap = BitmapFactory
				.decodeResource(context.getResources(),
						R.drawable.home_list_small_icon);

		mMovieDefaultBg = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.mainpage_image_loading);

		for(int i = 0; i < MAX_VALUE - 1; i++){
			mDefaultViews[i] = mLayoutInflater.inflate(R.layout.home_listview_item, null);
		}

		mSelectedView = mLayoutInflater.inflate(R.layout.home_listview_item_selected, null);
		mSelectedView.setBackgroundResource(R.drawable.home_list_item_selected);
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public int getCount() {
		int count = mSubjectModelList != null ? mSubjectModelList.size() : 0;
		// Example: eight subjects still give 5 rows; three subjects give 3.
		return Math.min(count, MAX_VALUE);
	}

	public Object getItem(int position) {
		return mSubjectModelList != null ? mSubjectModelList.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    if(position >= MAX_VALUE){
	        throw new RuntimeException("HomeListAdapt MAX_VALUE > " + MAX_VALUE);
	    }

		SubjectModel subjectModel = mSubjectModelList.get(position);
		// Rows before the selected one use the default view of the same index, and later rows use
		// the view one below, so each default view serves one row. Example with mCurSelectedPos 2:
		// rows 0 and 1 use views 0 and 1, row 2 uses the selected view, and rows 3 and 4 use views
		// 2 and 3.
		return mCurSelectedPos == position ? getSelectedView(mSelectedView, subjectModel)
				:mCurSelectedPos > position ? getDefaultView(mDefaultViews[position], subjectModel) : 
					getDefaultView(mDefaultViews[position - 1], subjectModel);
	}

	/**
	 * 选中view
	 * @param convertView
	 * @param subjectModel
	 */
	private View getSelectedView(View convertView,	SubjectModel subjectModel) {
		TextView nameViewSelected = (TextView) convertView.findViewById(R.id.home_video_name);
		ImageView thumbnailSourceViewSelected = (ImageView) convertView.findViewById(R.id.home_video_source_thumbnail);
		ImageView iconViewSelected = (ImageView) convertView.findViewById(R.id.home_video_icon);
		TextView contentViewSelected = (TextView) convertView.findViewById(R.id.home_video_content);

		nameViewSelected.setText(subjectModel.getName());
		contentViewSelected.setText(subjectModel.getDescription());
		if(isDiscuss){
			thumbnailSourceViewSelected.setVisibility(View.VISIBLE);
			LeTvUtils.showImage(thumbnailSourceViewSelected, subjectModel.getCommentSourceImage(),listView);
		}else{
			thumbnailSourceViewSelected.setVisibility(View.GONE);
		}
		
		LeTvUtils.showImage(iconViewSelected, subjectModel.getBigImage(),listView);

		// The background changes only here, so it reloads each time the selected row is rebound.
		// "IMAGE" shows the image view and loads into it, "VIDEO" hides it and starts the video
		// fetch, and any other type leaves the background as it was.
		String type = subjectModel.getViewType();
		if(type.equals(IMAGE)){
			bgImageView.setVisibility(View.VISIBLE);
			loadImage(subjectModel);
		}else if(type.equals(VIDEO)){
			bgImageView.setVisibility(View.GONE);
			loadVideo(subjectModel);
		}
		
		return convertView;
	}
	
	private void loadImage(SubjectModel subjectModel){
		// Hides the loading view and stops any video before queuing the image, so a video started
		// earlier stops when the background switches to an image.
		dismissLoading();
		stopPlay();
		mTpManager.addTask(new CacheTask(subjectModel.getBigImage(), bgImageView, mMovieDefaultBg));
	}

	public void stopPlay() {
		// Exceptions from stopPlayback are printed and not rethrown, so the player callbacks that
		// call this never throw from it.
		try {
			if(bgVideoView != null){
				bgVideoView.stopPlayback();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void loadVideo(final SubjectModel subjectModel){
		// The loading view appears at once; onPrepared hides it, or loadImage does when the fetch
		// fails.
		showLoading();
		// The play-URL request runs on a new thread, and each view change is posted through
		// handler to run on that handler's thread, so handler must be set before a video subject
		// is selected.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ShortCutVideoInfoModel infoModel = subjectModel.getShortCutVideoInfo();
				String recommendedId = infoModel.getRecommendedId();
				PlayUrlDAO playUrlDAO = new PlayUrlDAO();
				String channelCode = LeTvApp.getChannelCode();
				try {
					PlayInfo info = playUrlDAO.noLoginVideoPlayUrl(recommendedId,channelCode);
					final String url = info.getPlayUrl();
					handler.post(new Runnable() {
						@Override
						public void run() {
							bgVideoView.setVideoURI(Uri.parse(url));
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure during the fetch falls back to showing the same subject's big
					// image.
					handler.post(new Runnable() {
						@Override
						public void run() {
							bgImageView.setVisibility(View.VISIBLE);
							loadImage(subjectModel);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Default rows get only the name, the description and the optional thumbnail; unlike the
	 * selected row they start no background work.
	 */
	private View getDefaultView(View convertView,
									 SubjectModel subjectModel) {
		TextView nameViewDefault = (TextView) convertView.findViewById(R.id.home_video_name);
		TextView contentViewDefault = (TextView) convertView.findViewById(R.id.home_video_content);

		nameViewDefault.setText(subjectModel.getName());
		contentViewDefault.setText(subjectModel.getDescription());
		
		ImageView thumbnailSourceViewSelected = (ImageView) convertView.findViewById(R.id.home_video_source_thumbnail);

		if(isDiscuss){
			thumbnailSourceViewSelected.setVisibility(View.VISIBLE);
			LeTvUtils.showImage(thumbnailSourceViewSelected, subjectModel.getCommentSourceImage(),listView);
		}else{
			thumbnailSourceViewSelected.setVisibility(View.GONE);
		}

		return convertView;
	}

	public List<SubjectModel> getDataList() {
		return mSubjectModelList;
	}

	public int size() {
		return mSubjectModelList == null ? 0 : mSubjectModelList.size();
	}


	public void notifyDataSetChanged(boolean isDisscuss,List<SubjectModel> subjectModelList) {
		// Flag and list are stored before the refresh so the rebuilt rows use both; the
		// one-argument overload passes false for the flag.
		this.isDiscuss = isDisscuss;
		this.mSubjectModelList = subjectModelList;
		notifyDataSetChanged();
	}
	public void notifyDataSetChanged(List<SubjectModel> subjectModelList) {
		notifyDataSetChanged(false,subjectModelList);
	}

	/**
	 * 刷新焦点并更新当前选中数据索引
	 * @param pos
	 */
	public void notifyDataSetChanged(int pos) {
		// Moving the selection refreshes every row, which rebinds the selected view and so loads
		// the background for the newly selected subject.
		mCurSelectedPos = pos;
		notifyDataSetChanged();
	}

	public int getCurSelectedPos() {
		return mCurSelectedPos;
	}

	public void setCurSelectedPos(int curSelectedPos) {
		// Unlike notifyDataSetChanged(int), this only stores the position and redraws nothing.
		this.mCurSelectedPos = curSelectedPos;
	}

	public ImageView getBgImageView() {
		return bgImageView;
	}

	public void setBgImageView(ImageView bgImageView) {
		this.bgImageView = bgImageView;
	}

	public VideoView getBgVideoView() {
		return bgVideoView;
	}

	public void setBgVideoView(VideoView bgVideoView) {
		this.bgVideoView = bgVideoView;
		// The listeners are registered only here, so playback is started and stopped only for a
		// video view set through this method.
		this.bgVideoView.setOnCompletionListener(this);
		this.bgVideoView.setOnPreparedListener(this);
		this.bgVideoView.setOnErrorListener(this);
	}

	public void setLoadingView(View view) {
		mLoadingView = view;
	}
	
	public SubjectModel getSeletedDataModel() {
		// Indexes the list with mCurSelectedPos directly, so the position must lie within the
		// list.
		return mSubjectModelList != null ? mSubjectModelList.get(mCurSelectedPos) : null;
	}
	
	public boolean isVideo() {
		boolean isVideo = false;
		SubjectModel subjectModel = getSeletedDataModel();
		if(null != subjectModel) {
			String type = subjectModel.getViewType();
			if(type.equals(VIDEO)){
				isVideo = true;
			}
		}
		return isVideo;
	}

	static class ViewHolder {
		TextView nameView;
		ImageView thumbnailView;
		ImageView iconView;
		TextView contentView;
	}

	private void showLoading() {
		mLoadingView.setVisibility(View.VISIBLE);
	}

	private void dismissLoading() {
		mLoadingView.setVisibility(View.GONE);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// When a video ends, playback is stopped rather than restarted.
		stopPlay();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Playback begins as soon as the URL is prepared, and the loading view is hidden at the
		// same point.
		mp.start();
		dismissLoading();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Errors take the completion path; returning true tells MediaPlayer the error was handled,
		// so the player does not also call onCompletion itself.
		onCompletion(mp);
		return true;
	}
}
