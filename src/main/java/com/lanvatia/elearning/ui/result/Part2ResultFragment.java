/*
 * Displays the part-2 choice results in a FormView table. setDataSource must run first: it keeps
 * the CatalogInfo, casts its part object to a list of Part2Info and stores a width. init walks
 * that list in order, adding each chosen answer and each correct answer to FormView's two lists,
 * writes the score, and passes the width last.
 */
package com.lanvatia.elearning.ui.result;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicFragment;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.logic.paper.model.CatalogInfo;
import com.lanvatia.elearning.logic.paper.model.Part2Info;
import com.lanvatia.elearning.ui.result.view.FormView;

import java.util.List;

public class Part2ResultFragment extends BasicFragment {
    @ViewInject(R.id.part2_score)
    private TextView part2score;
    private FormView formView;
    private List<Part2Info> part2Infos;
    private CatalogInfo catalogInfo;
    private int width;

    /**
     * init depends on this having run, since it loops over part2Infos and reads the score from
     * catalogInfo.
     */
    public void setDataSource(CatalogInfo catalogInfo, int width) {
        this.catalogInfo = catalogInfo;
        this.part2Infos = (List<Part2Info>) catalogInfo.getPartObj();
        this.width = width;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflate(inflater, container, R.layout.fragment_result_part2,
                this);
    }

    @Override
    protected void init(View v) {
        super.init(v);
        formView = (FormView) v.findViewById(R.id.part2_tables);
        for (int i = 0; i < part2Infos.size(); i++) {
            String chooseAnswer = part2Infos.get(i).getChooseAnswer();
            String correctAnswer = part2Infos.get(i).getCurrect();
            // An unanswered item is stored as an empty string, which keeps both FormView lists the
            // same length. Because chooseAnswer is never null afterwards, each correct answer is
            // always added.
            if (chooseAnswer == null)
                chooseAnswer = "";
            formView.getAnswerList().add(chooseAnswer);
            if (chooseAnswer != null) {
                formView.getTrueanswerList().add(correctAnswer);
            }
            // 显示分数
            part2score.setText(String.valueOf(catalogInfo.getScore()));
        }
        formView.setScreenWidth(width);
    }
}
