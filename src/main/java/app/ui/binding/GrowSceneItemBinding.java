/*
 * Collects the views of one grow-scene list item into final fields. inflate creates the
 * item_grow_scene_layout view and passes it to bind. bind finds the card, background image,
 * element list, serial number text and ruler text by ID in that order, then wraps them together
 * with the ConstraintLayout root. A missing view makes bind throw with the resource name of the
 * first one not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import co.varys.kagcs.R;

public final class GrowSceneItemBinding implements androidx.viewbinding.ViewBinding {

    public final ConstraintLayout rootView;
    public final CardView cvBackground;
    public final ImageView ivBackground;
    public final RecyclerView rvSceneElements;
    public final TextView tvSerialNumber;
    public final TextView verticalRuler;

    public GrowSceneItemBinding(ConstraintLayout rootView1
            , CardView cvBackground1, ImageView ivBackground1
            , RecyclerView rvSceneElements1, TextView tvSerialNumber1
            , TextView verticalRuler1) {
        this.rootView = rootView1;
        this.cvBackground = cvBackground1;
        this.ivBackground = ivBackground1;
        this.rvSceneElements = rvSceneElements1;
        this.tvSerialNumber = tvSerialNumber1;
        this.verticalRuler = verticalRuler1;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * False is passed to the inflater, so parent only supplies layout parameters. The view is
     * attached by addView when attachToParent is true, and that case needs a non-null parent.
     */
    public static GrowSceneItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_grow_scene_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each step stores the ID it is about to look up in id before calling findViewById. If
     * rv_scene_elements is the first absent view, id still holds it when the nested checks end,
     * and the message names it. A root that is not a ConstraintLayout fails at the cast in the
     * return.
     */
    public static GrowSceneItemBinding bind(View rootView1) {
        int id = R.id.cv_background;
        CardView cvBackground1 = (CardView) rootView1.findViewById(R.id.cv_background);
        if (cvBackground1 != null) {
            id = R.id.iv_background;
            ImageView ivBackground1 = (ImageView) rootView1.findViewById(R.id.iv_background);
            if (ivBackground1 != null) {
                id = R.id.rv_scene_elements;
                RecyclerView rvSceneElements1 = (RecyclerView) rootView1.findViewById(R.id.rv_scene_elements);
                if (rvSceneElements1 != null) {
                    id = R.id.tv_serial_number;
                    TextView tvSerialNumber1 = (TextView) rootView1.findViewById(R.id.tv_serial_number);
                    if (tvSerialNumber1 != null) {
                        id = R.id.vertical_ruler;
                        TextView verticalRuler1 = (TextView) rootView1.findViewById(R.id.vertical_ruler);
                        if (verticalRuler1 != null) {
                            return new GrowSceneItemBinding((ConstraintLayout) rootView1
                                    , cvBackground1, ivBackground1, rvSceneElements1, tvSerialNumber1
                                    , verticalRuler1);
                        }
                    }
                }
            }
        }
        String missingId = rootView1.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
