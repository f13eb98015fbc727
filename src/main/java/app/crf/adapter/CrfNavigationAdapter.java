/*
 * Shows a tree of CRF navigation nodes in a RecyclerView with three row kinds, selected by the
 * view type the base TreeAdapter reports: 0 for a type heading, 1 for an expandable visit, 2 for a
 * form. When the node list is empty, getItemCount and getItemViewType together report one
 * TYPE_EMPTY row, so a placeholder layout fills the list. onCreateViewHolder picks a layout and
 * holder class per view type. onBindNode casts the holder back to the matching class and fills it
 * from the node's name and its CRFNavigationEntity bean.
 */
package app.crf.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.nortero.thoth.R;
import com.nortero.thoth.entity.CRFNavigationEntity;
import com.nortero.thoth.entity.Node;

import androidx.annotation.NonNull;

import app.view.TreeAdapter;

import java.util.List;

public class CrfNavigationAdapter extends TreeAdapter {

    /**
     * View type of the placeholder row; -1 keeps it apart from the node types 0, 1 and 2 handled
     * below.
     */
    public final static int TYPE_EMPTY = -1;

    public CrfNavigationAdapter(Context context, List<Node> rootNodes) {
        super(context, rootNodes, 0, false);
    }

    @Override
    public int getItemCount() {
        // An empty tree still reports one row so the placeholder can show, e.g. 0 nodes give a
        // count of 1.
        if (getNodes().size() == 0) {
            return 1;
        } else {
            return super.getItemCount();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getItemCount: the lone row reported for an empty tree gets TYPE_EMPTY,
        // which sends it to the placeholder layout.
        if (getNodes().size() == 0) {
            return TYPE_EMPTY;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindNode(Node node, RecyclerView.ViewHolder holder, int position) {
        // Re-reads the type for this position so each cast below matches the holder class
        // onCreateViewHolder built for that type.
        int type = getItemViewType(position);
        if (type == 0) {
            TypeItemHolder typeHolder = (TypeItemHolder) holder;
            typeHolder.nameView.setText(node.getName());
            // The heading colour comes from the bean's type: 0 gives green text, any other value
            // orange.
            if (((CRFNavigationEntity)node.getBean()).getType() == 0) {
                typeHolder.nameView.setTextColor(Color.parseColor("#1AC19E"));
            } else {
                typeHolder.nameView.setTextColor(Color.parseColor("#FF943C"));
            }
        } else if (type == 1) {
            VisitItemHolder visitHolder = (VisitItemHolder) holder;
            visitHolder.nameView.setText(node.getName());
            // The arrow follows the node's expanded flag at bind time, so the row has to be
            // rebound after a toggle to change it.
            visitHolder.arrowView.setImageResource(node.isExpand() ? R.mipmap.icon_crf_form_arrow_expand : R.mipmap.icon_crf_form_arrow_no_expand);
        } else if (type == 2) {
            FormItemHolder formHolder = (FormItemHolder) holder;
            formHolder.nameView.setText(node.getName());
            CRFNavigationEntity bean = (CRFNavigationEntity) node.getBean();
            // A formType of 2 picks the alternate list logo; every other value shows the default
            // logo.
            formHolder.repetitionView.setImageResource(bean.getFormType() == 2 ? R.mipmap.icon_crf_form_list_logo2 : R.mipmap.icon_crf_form_list_logo);
            // Statuses 0, 1, 3 and 4 each have their own icon; any other value, including 2, falls
            // through to the finished icon.
            int status = bean.getStatus();
            if (status == 0) {
                formHolder.statusView.setImageResource(R.mipmap.icon_form_status_empty);
            } else if (status == 1) {
                formHolder.statusView.setImageResource(R.mipmap.icon_form_status_temporary_storage);
            } else if (status == 3) {
                formHolder.statusView.setImageResource(R.mipmap.icon_form_question_signature_status_checked);
            } else if (status == 4) {
                formHolder.statusView.setImageResource(R.mipmap.icon_form_status_failure);
            } else {
                formHolder.statusView.setImageResource(R.mipmap.icon_form_status_finish);
            }

            // Query statuses 0, 1 and 2 have their own icons; 3 or any other value shows the
            // checked icon.
            int queryStatus = bean.getQueryStatus();
            if (queryStatus == 0) {
                formHolder.queryView.setImageResource(R.mipmap.icon_form_question_query_status_none);
            } else if (queryStatus == 1) {
                formHolder.queryView.setImageResource(R.mipmap.icon_form_question_query_status_unchecked);
            } else if (queryStatus == 2) {
                formHolder.queryView.setImageResource(R.mipmap.icon_form_question_query_status_clarify);
            }  else {
                formHolder.queryView.setImageResource(R.mipmap.icon_form_question_query_status_checked);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == TYPE_EMPTY) {
            // RecyclerView.ViewHolder is abstract, so the placeholder uses an empty anonymous
            // subclass; it keeps no view references because nothing is set on it here.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_no_crf_navigation_list, parent, false)) {};
        }

        if (viewType == 0) {
            // Node rows inflate through the adapter's own context field, while the placeholder
            // above uses the parent's context.
            View view =  LayoutInflater.from(context).inflate(R.layout.item_crf_visit_type, parent, false);
            return new TypeItemHolder(view);
        }
        if (viewType == 1) {
            View view =  LayoutInflater.from(context).inflate(R.layout.item_crf_visit_list, parent, false);
            return  new VisitItemHolder(view);
        } else {
            View view =  LayoutInflater.from(context).inflate(R.layout.item_crf_form_list, parent, false);
            return  new FormItemHolder(view);
        }
    }


    /**
     * Heading row; only its name text is set, coloured by the bean's type.
     */
    public static class TypeItemHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TypeItemHolder(@NonNull View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.tv_name);

        }
    }

    /**
     * Visit row, holding the name and the arrow image that shows the expanded state.
     */
    public static class VisitItemHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public AppCompatImageView arrowView;
        public VisitItemHolder(@NonNull View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.tv_name);
            this.arrowView = itemView.findViewById(R.id.iv_arrow);
        }
    }

    /**
     * Form row: the name plus three icons for form type, query status and fill status, each looked
     * up once when the holder is created.
     */
    public static class FormItemHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public AppCompatImageView repetitionView;
        public AppCompatImageView queryView;
        public AppCompatImageView statusView;

        public FormItemHolder(@NonNull View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.tv_name);
            this.repetitionView = itemView.findViewById(R.id.iv_repetition);
            this.queryView = itemView.findViewById(R.id.iv_query);
            this.statusView = itemView.findViewById(R.id.iv_status);
        }
    }

}
