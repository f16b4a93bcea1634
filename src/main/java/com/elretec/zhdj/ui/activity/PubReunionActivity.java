/*
 * Lets the user compose a post with a title, a category picked from radio buttons loaded from the
 * server, a text body, images and videos, and then publishes it. initData fills class_contain with
 * one radio button per category. Picker results add DelImageview and DelVideoview children to
 * image_contain and video_contain. The upload buttons send each child's file that has no server id
 * yet, which gives its bean an id. validate then reads those ids back from the child views, and
 * only if every check passes does saveData post the whole form and close the screen. The
 * containers' child views are the only record of picked and uploaded media, so every check scans
 * them again.
 */
package com.elretec.zhdj.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elretec.zhdj.entity.ReunionClassJson;
import com.elretec.zhdj.entity.UpLoadImageBean;
import com.elretec.zhdj.entity.UpLoadVideoBean;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj.view.DelImageview;
import com.elretec.zhdj.view.DelVideoview;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;
import com.zxg.videoplayer.VideoListActivity;
import com.zxg.videoplayer.entity.MediaInfo;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.util.MyLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PubReunionActivity extends CBaseActivity {
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	public static final int SELECT_VIDEO = 0x01;
	public static final int SELECT_IMAGE = 0x02;
	private static final String TAG = "PubReunionActivity ";
	
	@ViewInject(R.id.content)
	EditText content;
	
	@ViewInject(R.id.title)
	EditText title;
	
	@ViewInject(R.id.class_contain)
	RadioGroup class_contain;
	
	@ViewInject(R.id.image_contain)
	ViewGroup image_contain;
	
	@ViewInject(R.id.video_contain)
	ViewGroup video_contain;

	/**
	 * One params object shared by every category button: full width and content height.
	 */
	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	public static void toActivity(Context from) {
		Intent intent = new Intent(from, PubReunionActivity.class);
		from.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

	@Override
	protected void setView() {
		setHeadText("发布团聚宁电");
		// Caps a single photo pick at 6 images; this parameter object goes to the picker, and the
		// picker returns a replacement.
		mCameraSdkParameterInfo.setMax_image(6);
		hideSoftKeyboard();
		// Clears any children inflated from the layout, so the containers hold only views added at
		// runtime.
		class_contain.removeAllViews();
		image_contain.removeAllViews();
		video_contain.removeAllViews();
	}

	@Override
	public void initData() {
		getClassName();
	}
	
	/**
	 * Posts an empty map to the category endpoint and rebuilds the radio group from the list it
	 * returns.
	 */
	void getClassName() {
		String sendUrl = CUrl.getReunionClass;

		final Map<String, String> map = new HashMap<String, String>();

		HttpUtil.post(map, sendUrl, new BaseParser<ReunionClassJson>() {

			@Override
			public void pareserAll(CoreDomain resultdata, List<ReunionClassJson> object) {
				super.pareserAll(resultdata, object);
				// Clearing first means a repeated response replaces the buttons rather than
				// duplicating them.
				class_contain.removeAllViews();
				// Ids start at 1 because RadioGroup reports -1 when nothing is checked; three
				// categories get ids 1, 2 and 3.
				int i = 1;
				for (ReunionClassJson cls : object) {
					RadioButton btn = new RadioButton(context);
					btn.setBackgroundResource(R.drawable.exam_paper_choce_default_selector);
					btn.setLayoutParams(params);
					btn.setButtonDrawable(android.R.color.transparent);
					btn.setPadding(10, 10, 10, 10);
					// The tag holds the category id as a string, and validate reads it back as
					// classId.
					btn.setTag(cls.id+"");
					btn.setText(cls.className);
					btn.setId(i);
					btn.setTextColor(getResources().getColor(R.color.textGray));
					class_contain.addView(btn);
					i++;
				}
			}

			@Override
			public void pareserError(CoreDomain rejson, String Comment) {
				super.pareserError(rejson, Comment);
			}
		});
	}
	
	/**
	 * One handler serves five buttons and dispatches on the clicked view's id.
	 */
	@Event(value = { R.id.btn_sign_in,R.id.add_image,R.id.add_video,R.id.upload_image,R.id.upload_video })
	private void click(View v) {
		switch (v.getId()) {
		case R.id.add_image:
			Intent photoPickerIntent = new Intent();
			// The picker is started by class name; the current parameter object goes with it so
			// the image limit applies.
			photoPickerIntent.setClassName(this.getApplication(), "com.muzhi.camerasdk.PhotoPickActivity");
			Bundle extras = new Bundle();
			extras.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
			photoPickerIntent.putExtras(extras);
			startActivityForResult(photoPickerIntent, SELECT_IMAGE);
			break;
		case R.id.add_video:
			startActivityForResult(new Intent(context,VideoListActivity.class), SELECT_VIDEO);
			break;
		case R.id.btn_sign_in:
			validate();
			break;
		case R.id.upload_image:
			uploadImage();
			break;
		case R.id.upload_video:
			uploadVideo();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Holds the picker settings and, after a pick, the chosen image paths; onActivityResult
	 * replaces it with the object the picker returns.
	 */
	private CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();
	
 	/**
 	 * Checks in this order: title, category, content, then at least one uploaded image or video.
 	 * The first check that fails shows a toast and stops there. Media that was picked but not
 	 * uploaded has an empty id, so it does not count.
 	 */
 	private void validate(){
 		if(CommonUtil.isNullOrEmpty(title.getText().toString())){
 			showToastMsg("请填写标题");
 			
 		}else if(class_contain.getCheckedRadioButtonId() == -1){
 			showToastMsg("请选择事迹类别");
 		}else if(CommonUtil.isNullOrEmpty(content.getText().toString())){
 			showToastMsg("请输入文字说明");
 		}else if(getPhotoIds().size() <= 0 && getVideoIds().size() <= 0){
 			showToastMsg("请至少上传一张图片或者上传一段视频");
 		}else{
 			// The checked id is the one assigned in getClassName, so findViewById gives back that
 			// button, and its tag gives the category id.
 			RadioButton checkBtn = (RadioButton) class_contain.findViewById(class_contain.getCheckedRadioButtonId());
 			String classId = checkBtn.getTag()+"";
 			saveData(classId,title.getText().toString(),content.getText().toString());
 		}
	}
	
	/**
	 * Collects server ids only from image views whose bean already has an id, in child order;
	 * views not yet uploaded are skipped.
	 */
	private List<String> getPhotoIds(){
		List<String> list = new ArrayList<String>();
		for(int i=0;i<image_contain.getChildCount();i++){
			View view = image_contain.getChildAt(i);
			if(view instanceof DelImageview){
				DelImageview imgview = (DelImageview) view;
				UpLoadImageBean bean = imgview.getBean();
				if(!CommonUtil.isNullOrEmpty(bean.getId())){
					list.add(bean.getId());
				}
			}
		}
		return list;
	}
	
	/**
	 * Same scan as getPhotoIds, over the video container.
	 */
	private List<String> getVideoIds(){
		List<String> list = new ArrayList<String>();
		for(int i=0;i<video_contain.getChildCount();i++){
			View view = video_contain.getChildAt(i);
			if(view instanceof DelVideoview){
				DelVideoview imgview = (DelVideoview) view;
				UpLoadVideoBean bean = imgview.getBean();
				if(!CommonUtil.isNullOrEmpty(bean.getId())){
					list.add(bean.getId());
				}
			}
		}
		return list;
	}
	
	/**
	 * Starts an upload only for images whose bean has no id yet, so tapping again does not resend
	 * finished ones. The listener is empty, so the id is picked up later from the bean by
	 * getPhotoIds.
	 */
	private void uploadImage(){
		if(image_contain.getChildCount() <= 0){
			showToastMsg("您还没选择图片");
			return;
		}
		for(int i=0;i<image_contain.getChildCount();i++){
			View view = image_contain.getChildAt(i);
			if(view instanceof DelImageview){
				DelImageview imgview = (DelImageview) view;
				if(CommonUtil.isNullOrEmpty(imgview.getBean().getId())){
					imgview.uploadFile(new DelImageview.OnUploadCommpleteListener() {
						
						@Override
						public void commplete(UpLoadImageBean imageBean) {
							
						}
					});
				}
			}
		}
	}
	
	private void uploadVideo(){
		if(video_contain.getChildCount() <= 0){
			showToastMsg("您还没选择视频");
			return;
		}
		// Every video upload in this pass shares this single map, which carries type "2".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "2");
		for(int i=0;i<video_contain.getChildCount();i++){
			View view = video_contain.getChildAt(i);
			if(view instanceof DelVideoview){
				DelVideoview videoview = (DelVideoview) view;
				if(CommonUtil.isNullOrEmpty(videoview.getBean().getId())){
					videoview.uploadVideo(params, new DelVideoview.OnUploadCommpleteListener() {
						
						@Override
						public void commplete(UpLoadVideoBean bean) {
						}
					});
				}
			}
		}
	}
	
	/**
	 * Photos and videos go as comma-joined id lists, so ids "5" and "9" become "5,9" and an empty
	 * list becomes an empty string.
	 */
	private void saveData(String classId,String title,String content){
		   	String sendUrl = CUrl.writeReunion;
			Map<String, String> params = new HashMap<String, String>();
			
			params.put("classId", classId);
			params.put("title", title);
			params.put("content", content);
			
			params.put("photos", TextUtils.join(",", getPhotoIds()));
			params.put("videos", TextUtils.join(",", getVideoIds()));
			
			showProgressDialog("正在发表,请稍等", false);
			
			HttpUtil.post(params, sendUrl, new BaseParser<String>() {
				
				@Override
				public void pareserAll(CoreDomain coreDomain,String object) {
					super.pareserAll(coreDomain, object);
					showToastMsg(coreDomain.getMessage());
					closeProgressDialog();
					// The screen closes only after the server accepts the post.
					finish();
				}
				
				@Override
				public void pareserError(CoreDomain coreDomain,String Comment) {
					// On failure the dialog closes but the screen stays open, so the user can
					// submit again.
					closeProgressDialog();
					showToastMsg(Comment);
				}
			});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks and results without data are ignored.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case SELECT_VIDEO:
				@SuppressWarnings("unchecked")
				ArrayList<MediaInfo> infos = (ArrayList<MediaInfo>) data.getExtras().get(VideoListActivity.RESULT_SELECT);
				if(infos != null){
					// A video pick replaces every existing video view, uploaded ones included,
					// while image picks below are appended.
					video_contain.removeAllViews();
					for(MediaInfo info : infos){
						UpLoadVideoBean bean = new UpLoadVideoBean();
						DelVideoview videoview = new DelVideoview(context);
						bean.setVideoUrl(info.getPath());
						// The video path also serves as the image URL.
						bean.setImageUrl(info.getPath());
						videoview.setBean(bean);
						// Integer division to megabytes means 210,000,000 bytes gives 200 and is
						// accepted, since only more than 200 is rejected. A rejected video shows a
						// toast and is skipped, and the rest of the pick is still added.
						if(info.getSize()/1024/1024>200){
							showToastMsg("只允许上传小于200M视频，当前视频("+info.getSize()/1024/1024+"M)");
						}else{
							MyLogger.d(TAG,CommonUtil.ObjectToString(info));
							video_contain.addView(videoview,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						}
					}
				}
				break;
			case SELECT_IMAGE:
				Bundle bundle = data.getExtras();
				// The returned parameter object replaces the field, so the next pick starts from
				// the picker's own state.
				mCameraSdkParameterInfo = (CameraSdkParameterInfo) bundle.getSerializable("extra_camerasdk_parameter");
				ArrayList<String> ImageList = mCameraSdkParameterInfo.getImage_list();
				if (ImageList != null) {
					for(int i=0;i <ImageList.size();i++){
						UpLoadImageBean bean = new UpLoadImageBean();
						DelImageview imageview = new DelImageview(context);
						bean.setImageUrl(ImageList.get(i));
						// Images are tagged with upload type "7".
						bean.setUploadType("7");
						imageview.setBean(bean);
						image_contain.addView(imageview,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.pub_reunion_activity;
	}

	public void initEditData() {
	}

}
