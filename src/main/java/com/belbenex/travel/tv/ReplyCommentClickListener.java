package com.belbenex.travel.tv;

import android.view.View;

/**
 * Tells the reply screen's two buttons apart by identity: cancel goes back, and OK trims the input
 * and sends it through sendReply, or shows a toast when the trimmed text is empty.
 */
final class ReplyCommentClickListener implements View.OnClickListener {  
	
	final ReplyCommentActivity activity;
	
	ReplyCommentClickListener(ReplyCommentActivity activity) {  
        this.activity = activity;
    }  
      
    @Override  
    public final void onClick(View v) {
    	if(v == activity.cancelButton){
    		activity.onBackPressed();
    	}else if(v == activity.okButton){
    		String comment = activity.commentInput.getText().toString().trim();
    		if(!comment.equals("")){
    			ReplyCommentActivity.sendReply(activity, comment);
    		}else{
    			activity.showShortToast("评论内容不能为空");
    		}
        }
    }	   
}
