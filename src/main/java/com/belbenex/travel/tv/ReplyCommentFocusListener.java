package com.belbenex.travel.tv;

import android.view.View;

/**
 * Swaps the background of the reply screen's cancel and OK buttons between the focused and normal
 * drawables as focus enters or leaves them; any other view passed in is left unchanged.
 */
final class ReplyCommentFocusListener implements View.OnFocusChangeListener {  
	
	final ReplyCommentActivity activity;
	
	ReplyCommentFocusListener(ReplyCommentActivity activity) {  
        this.activity = activity;
    }  
      
    @Override  
    public final void onFocusChange(View v, boolean hasFocus) {
    	if(hasFocus){
    		if(v == activity.cancelButton){ 
        		activity.cancelButton.setBackgroundResource(R.drawable.bt_focused);
        	}else if(v == activity.okButton){
        		activity.okButton.setBackgroundResource(R.drawable.bt_focused);
            }
    	}else{
    		if(v == activity.cancelButton){ 
        		activity.cancelButton.setBackgroundResource(R.drawable.bt_normal);
        	}else if(v == activity.okButton){
        		activity.okButton.setBackgroundResource(R.drawable.bt_normal);
            }
    	}    	
    }  
}
