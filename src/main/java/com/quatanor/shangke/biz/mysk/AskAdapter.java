/*
 * Feeds the reply list of AskDetailActivity. Row 0 is a header showing the question text, and each
 * later row n shows the reply map at mList index n-1. The header is inflated once and cached, so
 * setQuestionText must be called before row 0 is first bound. Reply rows are bound through a
 * ViewHolder kept in the view tag. Tapping a reply passes its map to showMoreDialog through
 * itemClicked.
 */
package com.quatanor.shangke.biz.mysk;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.lib.utils.StringUtil;
import com.quatanor.shangke.lib.widget.CircleImageView;

import java.util.List;
import java.util.Map;

import tyu.common.utils.TyuBaseUtils;
import tyu.model.TyuDataBinder;

public class AskAdapter extends BaseAdapter 
{
    private List<Map<String,Object>> mList;
    private AskDetailActivity mContext;
    private View mHeadView;
    private View mEmptyView;
    private TextView mContentView;
    String mQuesionText;
    
    public AskAdapter(AskDetailActivity context, List<Map<String,Object>> list) {
        mList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
    	// An empty list yields no rows at all, header included; otherwise one extra row is added
    	// for the header, so 3 replies give 4 rows.
    	return mList.size()==0?0:mList.size()+1;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    
    private class ViewHolder{
        private CircleImageView ivHeadView;
        private TextView tvUserName;
        private TextView timeView;
        private TextView contentView;
        private TextView iv_teacher_icon;
    }
    
    /**
     * Built on the first call only; later calls return the cached view, so the question text and
     * empty-view state are not refreshed by setData or setQuestionText.
     */
    View getFirstItemView(){
    	if(mHeadView == null){
			mHeadView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.ask_detail_header, null);
			mEmptyView = (LinearLayout) mHeadView.findViewById(R.id.empty_view);
			mEmptyView.setVisibility(View.GONE);
			if(mList == null || mList.size() < 1){
				showEmptyView();
			}else {
				hideEmptyView();
			}
			mContentView = (TextView) mHeadView.findViewById(R.id.content);
			mContentView.setText(StringUtil.replayBrToGanN(mQuesionText));
    	}
		return mHeadView;
    }
    
    
    @Override
    public View getView(final int position, View convertView, ViewGroup viewgroup)   
    {
    	
    	if(position == 0){
    		return getFirstItemView();
    	}
    	// With no view types declared, the list may pass the cached header back as convertView for
    	// a reply row; it has no ViewHolder tag, so it is dropped and a fresh row is inflated.
    	if(convertView == mHeadView){
    		convertView = null;
    	}
    	ViewHolder holder;
    	if(convertView == null){
    		holder = new ViewHolder();
    		convertView = View.inflate(mContext, R.layout.adapter_askreply, null);
    		holder.ivHeadView = (CircleImageView) convertView.findViewById(R.id.iv_head);
            holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.contentView = (TextView) convertView.findViewById(R.id.content);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.iv_teacher_icon = (TextView) convertView.findViewById(R.id.iv_teacher_icon);
            convertView.setTag(holder);
    	}else{
    		holder = (ViewHolder) convertView.getTag();
    	}
    	// Set on every bind so the captured position matches the row this view now shows.
    	convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				itemClicked(position);
			}
		});
        Map<String, Object> askReply = mList.get(position -1);
        // Stored under a keyed tag so it sits beside the ViewHolder held in the plain tag.
        convertView.setTag(R.id.iv_head, askReply);
        if(askReply != null){
        	String content = TyuDataBinder.TyuReplyBinder.getReplyContent(askReply);
        	String time = TyuDataBinder.TyuQuestionBinder.getDate(askReply);
        	String imgUrl = TyuDataBinder.TyuQAInfo.getUserHeadImage(askReply);
        	String userName = TyuDataBinder.TyuReplyBinder.getUserName(askReply);
        	holder.tvUserName.setText(userName);
        	//是否讲师
        	if(TyuDataBinder.TyuReplyBinder.isTeacher(askReply) == 0){
        		holder.iv_teacher_icon.setVisibility(View.GONE);
        	}else{
        		holder.iv_teacher_icon.setVisibility(View.VISIBLE);
        	}
        	//回复内容
        	int parentId = TyuDataBinder.TyuReplyBinder.getParentId(askReply);
        	int commentId = TyuDataBinder.TyuReplyBinder.getCommentId(askReply);
        	// The reply is shown as plain content when either id is 0 or the two ids are equal.
        	// Otherwise it is shown as an "@name" reply, or as plain content when the name is empty.
        	if(parentId == 0 || commentId == 0 || parentId == commentId){
        		if(content!=null){
        			content = StringUtil.replayBrToGanN(content);
        		}
        		holder.contentView.setText(content);
        	}else{
        		String replyName = TyuDataBinder.TyuReplyBinder.getReplyName(askReply);//用户回复的名字
        		if(replyName !=null && replyName.length()>0){
            		// The "@" is prepended here, so the name part is one character longer than
            		// replyName.
            		String replyString = mContext.getResources().getString(R.string.reply_content,"@"+replyName,content);
            		replyString = StringUtil.replayBrToGanN(replyString);
            		SpannableString tSS = new SpannableString(replyString);
            		// The colour span runs from index 2 to replyName.length()+3, which is
            		// replyName.length()+1 characters, the length of "@" plus the name; for the
            		// name "Li" it covers indices 2 to 4. This needs the formatted text to place
            		// "@name" at index 2.
            		tSS.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_6_ffa633_yellow)),2,replyName.length()+3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        			holder.contentView.setText(tSS);
            	}else{
            		holder.contentView.setText(StringUtil.replayBrToGanN(content));
            	}
        	}
        	//发表时间
        	holder.timeView.setText(time.substring(0, time.length()-3));
        	//头像
    		if(StringUtil.isNullOrEmpty(imgUrl)){
    			holder.ivHeadView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.user_defaut));
        	}else{
        		TyuBaseUtils.displayImageUrl(imgUrl, holder.ivHeadView, null);
        	}
        }
        return convertView;
    }
    
    /**
     * position is the list row, so position-1 is the mList index; the header at row 0 never gets
     * this listener.
     */
    public void itemClicked(int position){
    	Map<String, Object> askReply = mList.get(position -1);
        if(askReply != null){
        	mContext.showMoreDialog(askReply);
        }
    }

	/**
	 * Only swaps the list reference; rows change once notifyDataSetChanged is called, and the
	 * cached header keeps its earlier state.
	 */
	public void setData(List<Map<String,Object>> loadData) {
		mList = loadData;
	}

	/**
	 * Read only when getFirstItemView first builds the header.
	 */
	public void setQuestionText(String askContent) {
		mQuesionText = askContent;
	} 
	public void showEmptyView() {
		
	}

	public void hideEmptyView() {
		
	}
}
