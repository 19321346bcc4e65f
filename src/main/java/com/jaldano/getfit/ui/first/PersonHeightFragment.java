/*
 * Lets the user pick a height on a scrolling ruler, with a label that follows the ruler as it
 * moves. On next, it stores the height on the current user, saves the user and asks for the next
 * page. The ruler starts on index 170, and the saved height is the ruler's line index at the
 * moment of the tap.
 */
package com.jaldano.getfit.ui.first;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jaldano.getfit.GetFit;
import com.jaldano.getfit.R;
import com.jaldano.getfit.widget.HeightView;

public class PersonHeightFragment extends AbsPersonFragment implements View.OnClickListener{

    private HeightView rulerView;
    private Button btnNext;
    private TextView tx_height;

    private void assignViews(View rootView){
        rulerView = (HeightView)rootView.findViewById(R.id.rulerView);
        btnNext = (Button)rootView.findViewById(R.id.btnNext);
        this.tx_height = (TextView) rootView.findViewById(R.id.tx_height);
    }

    /**
     * Starts at 170, the same index the ruler is moved to.
     */
    public int height = 170;


    @Override
    protected void bindEvent() {
        // Posted to the UI queue so the index is set after the view has finished being built,
        // rather than during buildRootView.
        rulerView.post(new Runnable() {
            @Override
            public void run() {
                rulerView.setCurrentLineIndex(170);
            }
        });
        btnNext.setOnClickListener(this);
        // Keeps the label and height in step as the ruler scrolls.
        rulerView.setOnItemChangedListener(new HeightView.OnItemChangedListener() {	//此接口回调可获取当前选中的长短和值
            @Override
            public void onItemChanged(int index, int value) {
                height = value;
                tx_height.setText(getString(R.string.height)+"：\n"+value+" cm");
                Log.i("person", String.format("onItemChanged index == %d value == %d " , index , value));
            }

        });

    }

    @Override
    protected View buildRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_height,container,false);
        assignViews(rootView);
        bindEvent();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if(v == btnNext && onGotoPageListener != null){
            // Replaces the value the change listener stored with the ruler's current line index.
            height = rulerView.getCurrentLineIndex();
            GetFit.get().getCurrentUser().setHeight(height);
            GetFit.get().saveUser();
            Log.i("person",""+height);
            onGotoPageListener.onNextPage();
        }
    }
}
