/*
 * Inflates the practice test form and resolves every field by id in the constructor, in one pass.
 * The fields cover the question paper files section (add, limit, expand and collapse, count and
 * empty state). They also cover the question count and positive marks inputs with their containers
 * and error views, the negative marks input, the total and the save action.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import co.varys.kagcs.R;

/** View binding of practice_test.xml: the practice test form (question paper files, question count and marks). */
public final class PracticeTestBinding implements ViewBinding {

    private final View rootView;
    public final View addFilesView;
    public final View maxFilesView;
    public final View collapseView;
    public final View expandView;
    public final View collapsibleView;
    public final TextView tvFilesCount;
    public final View noFilesView;
    public final EditText etQuestionCount;
    public final View llQuestionCount;
    public final View questionCountError;
    public final EditText etPositiveMarks;
    public final View llPositiveMarks;
    public final View positiveMarksError;
    public final EditText etNegativeMarks;
    public final TextView tvTotalMarks;
    public final TextView tvSave;

    /**
     * Each lookup searches anywhere under root, so each field is the first matching descendant, or
     * null when no view has that id.
     */
    private PracticeTestBinding(View root) {
        this.rootView = root;
        this.addFilesView = root.findViewById(R.id.addFilesView);
        this.maxFilesView = root.findViewById(R.id.maxFilesView);
        this.collapseView = root.findViewById(R.id.collapseView);
        this.expandView = root.findViewById(R.id.expandView);
        this.collapsibleView = root.findViewById(R.id.collapsibleView);
        this.tvFilesCount = root.findViewById(R.id.tvFilesCount);
        this.noFilesView = root.findViewById(R.id.noFilesView);
        this.etQuestionCount = root.findViewById(R.id.etQuestionCount);
        this.llQuestionCount = root.findViewById(R.id.llQuestionCount);
        this.questionCountError = root.findViewById(R.id.questionCountError);
        this.etPositiveMarks = root.findViewById(R.id.etPositiveMarks);
        this.llPositiveMarks = root.findViewById(R.id.llPositiveMarks);
        this.positiveMarksError = root.findViewById(R.id.positiveMarksError);
        this.etNegativeMarks = root.findViewById(R.id.etNegativeMarks);
        // tvTotalMarks is only held here; nothing in this class computes the total from the marks
        // fields.
        this.tvTotalMarks = root.findViewById(R.id.tvTotalMarks);
        this.tvSave = root.findViewById(R.id.tvSave);
    }

    public static PracticeTestBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent is passed straight to the inflater. When it is true, LayoutInflater
        // returns parent rather than the inflated layout, so parent becomes the binding's root and
        // every lookup runs over the parent.
        return new PracticeTestBinding(inflater.inflate(R.layout.practice_test, parent, attachToParent));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
