/*
 * Binds each Part5Info to a row with a title, a completion counter and a start button, in the same
 * way as the read-aloud rows but with the topic-talk label and part code 5. Row 0 is labelled the
 * sample and row n is numbered n. The counter is hidden when getnTime() is 0, so an item practised
 * twice shows the counter with 2. A tap passes the view, the row's item and 5 to the listener from
 * setOptListener, which has to be set before the list is used.
 */
package com.lanvatia.elearning.ui.oral.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicAdapter;
import com.lanvatia.elearning.framework.ui.util.ViewHolderUtil;
import com.lanvatia.elearning.logic.paper.model.Part5Info;
import com.lanvatia.elearning.ui.oral.OralListener;

import java.util.List;

public  class OralPart5Adapter extends BasicAdapter<Part5Info>{
    
    private OralListener optListener;
    
    public OralPart5Adapter(Context context, List<Part5Info> data, int resourceId) {
        super(context, data, resourceId);
    }

    public void  setOptListener(OralListener optListener){
        this.optListener = optListener;                       
    }

    @Override
    protected void getView(final int position, View convertView) {
        TextView titleName, textSign;
        Button accessButton;
        titleName = ViewHolderUtil.get(convertView, R.id.oral_title_name);
        textSign = ViewHolderUtil.get(convertView, R.id.oral_sign);
        accessButton = ViewHolderUtil.get(convertView, R.id.oral_begin_exercise);
        final Part5Info part5Info = getItem(position);
        if (position == 0) {
            titleName.setText("话题简述  样例");
        } else {
            titleName.setText("话题简述  " + position);
        }
        if (part5Info.getnTime()==0) {
            textSign.setVisibility(View.GONE);            
        }else{
            textSign.setVisibility(View.VISIBLE);
            textSign.setText("完成(" + part5Info.getnTime() + "遍)");  
        }
        // A new listener is attached on every bind, so a reused row's button always refers to the
        // item it now shows.
        accessButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                optListener.onOptClick(v,part5Info,5);                              
            }
        });
    }
    
}
