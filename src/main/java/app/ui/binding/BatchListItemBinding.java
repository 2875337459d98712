/*
 * Holds direct references to the views of one batch list row so callers avoid repeated lookups.
 * inflate builds the row from the item_batch_list layout and passes the root to bind. bind looks
 * up each required child by ID, wraps the footer in its own binding and returns a fully populated
 * instance. If any required view is absent, bind throws instead of returning a partial binding, so
 * an instance made by bind has no null fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import co.varys.kagcs.R;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.card.MaterialCardView;

public final class BatchListItemBinding implements ViewBinding {

    /**
     * The row's outermost view, returned by getRoot(). bind casts the root it is given to
     * LinearLayout, so that root must be one.
     */
    public final LinearLayout rootView;
    public final MaterialCardView cardView;
    /**
     * Nested binding for the included footer, built by CommonLayoutFooterBinding.bind from the
     * view found under common_layout_footer.
     */
    public final CommonLayoutFooterBinding commonLayoutFooter;
    public final CircularImageView studentImage1;
    public final CircularImageView studentImage2;
    public final CircularImageView studentImage3;
    public final TextView tvAddStudent;
    public final TextView tvArchiveStatus;
    public final TextView tvAskedToJoin;
    public final TextView tvBatchName;
    public final TextView tvLabel;
    public final TextView tvStudentsCount;

    /**
     * Stores the views as given and checks none of them; bind is the path that guarantees each
     * argument was actually found.
     */
    public BatchListItemBinding(LinearLayout rootView1, MaterialCardView cardView1
            , CommonLayoutFooterBinding commonLayoutFooter1, CircularImageView studentImage11
            , CircularImageView studentImage21, CircularImageView studentImage31
            , TextView tvAddStudent1, TextView tvArchiveStatus1, TextView tvAskedToJoin1
            , TextView tvBatchName1, TextView tvLabel1, TextView tvStudentsCount1) {
        this.rootView = rootView1;
        this.cardView = cardView1;
        this.commonLayoutFooter = commonLayoutFooter1;
        this.studentImage1 = studentImage11;
        this.studentImage2 = studentImage21;
        this.studentImage3 = studentImage31;
        this.tvAddStudent = tvAddStudent1;
        this.tvArchiveStatus = tvArchiveStatus1;
        this.tvAskedToJoin = tvAskedToJoin1;
        this.tvBatchName = tvBatchName1;
        this.tvLabel = tvLabel1;
        this.tvStudentsCount = tvStudentsCount1;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * The view is inflated with attachToRoot false even when it will be attached, so the inflater
     * can use parent for layout parameters while this method adds the view itself. When
     * attachToParent is true, parent must be non-null or addView fails.
     */
    public static BatchListItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_batch_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each child in a fixed order, with one nested null check per view. Before each
     * lookup, id is set to the ID about to be searched, so on failure it names the first view that
     * was missing. For example, if card_view is found but common_layout_footer is not, id still
     * holds common_layout_footer when control falls out of the nesting, and the exception message
     * names that resource.
     */
    public static BatchListItemBinding bind(View rootView1) {
        int id = R.id.card_view;
        MaterialCardView cardView1 = (MaterialCardView) rootView1.findViewById(R.id.card_view);
        if (cardView1 != null) {
            id = R.id.common_layout_footer;
            View commonLayoutFooter = rootView1.findViewById(R.id.common_layout_footer);
            if (commonLayoutFooter != null) {
                CommonLayoutFooterBinding commonLayoutFooter1 = CommonLayoutFooterBinding.bind(commonLayoutFooter);
                id = R.id.iv_student_1;
                CircularImageView studentImage11 = (CircularImageView) rootView1.findViewById(R.id.iv_student_1);
                if (studentImage11 != null) {
                    id = R.id.iv_student_2;
                    CircularImageView studentImage21 = (CircularImageView) rootView1.findViewById(R.id.iv_student_2);
                    if (studentImage21 != null) {
                        id = R.id.iv_student_3;
                        CircularImageView studentImage31 = (CircularImageView) rootView1.findViewById(R.id.iv_student_3);
                        if (studentImage31 != null) {
                            id = R.id.tv_add_student;
                            TextView tvAddStudent1 = (TextView) rootView1.findViewById(R.id.tv_add_student);
                            if (tvAddStudent1 != null) {
                                id = R.id.tv_archive_status;
                                TextView tvArchiveStatus1 = (TextView) rootView1.findViewById(R.id.tv_archive_status);
                                if (tvArchiveStatus1 != null) {
                                    id = R.id.tv_asked_to_join;
                                    TextView tvAskedToJoin1 = (TextView) rootView1.findViewById(R.id.tv_asked_to_join);
                                    if (tvAskedToJoin1 != null) {
                                        id = R.id.tv_batch_name;
                                        TextView tvBatchName1 = (TextView) rootView1.findViewById(R.id.tv_batch_name);
                                        if (tvBatchName1 != null) {
                                            id = R.id.tv_label;
                                            TextView tvLabel1 = (TextView) rootView1.findViewById(R.id.tv_label);
                                            if (tvLabel1 != null) {
                                                id = R.id.tv_students_count;
                                                TextView tvStudentsCount1 = (TextView) rootView1.findViewById(R.id.tv_students_count);
                                                if (tvStudentsCount1 != null) {
                                                    // Reached only when all eleven lookups succeed. The
                                                    // cast requires the root to be a LinearLayout,
                                                    // otherwise a ClassCastException is thrown.
                                                    return new BatchListItemBinding((LinearLayout) rootView1, cardView1
                                                            , commonLayoutFooter1, studentImage11, studentImage21, studentImage31
                                                            , tvAddStudent1, tvArchiveStatus1, tvAskedToJoin1, tvBatchName1
                                                            , tvLabel1, tvStudentsCount1);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every failed check falls through to here. getResourceName turns the numeric ID into its
        // package:type/name form for the message.
        String missingId = rootView1.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
