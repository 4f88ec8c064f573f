/*
 * Binds each Part3Info in the list to a row with a title, a completion counter and a start button.
 * Row 0 is titled as the sample, and each later row is numbered by its position, so row 1 shows
 * passage 1. The counter is hidden while getnTime() is 0 and otherwise shows that count. A tap on
 * the button passes the view, the row's item and part code 3 to the listener given through
 * setOptListener.
 */
package com.lanvatia.elearning.ui.oral.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicAdapter;
import com.lanvatia.elearning.framework.ui.util.ViewHolderUtil;
import com.lanvatia.elearning.logic.paper.model.Part3Info;
import com.lanvatia.elearning.ui.oral.OralListener;

import java.util.List;

public  class OralPart3Adapter extends BasicAdapter<Part3Info>{
    
    /**
     * Receives the row button taps; it stays null until setOptListener is called, so it must be
     * set before rows are tapped.
     */
    private OralListener optListener;
    
    public OralPart3Adapter(Context context, List<Part3Info> data, int resourceId) {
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
        final Part3Info part3Info = getItem(position);
        if (position == 0) {
            titleName.setText("朗读短文  样例");
        } else {
             titleName.setText("朗读短文  " + position);
        }
        if (part3Info.getnTime()==0) {
            textSign.setVisibility(View.GONE);
            
        }else{
            textSign.setVisibility(View.VISIBLE);
            textSign.setText("完成(" + part3Info.getnTime() + ")遍");
        }
        accessButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                optListener.onOptClick(v, part3Info, 3);
            }
        });
    }
    
}
