package com.brinetec.controls.settings;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetec.keycc8b1917.R;
import com.brinetec.controls.MMDTextView;

/**
 * Feeds the control's loaded comments to a list view and also drives paging. While the server
 * total is unknown or larger than what is loaded, it adds one extra row that shows a loading
 * message and asks the control for more when reached. Each comment row shows the name, text, local
 * date and net score, greys out low scores, highlights high ones and connects its vote arrows to
 * the control.
 */
class CommentListAdapter extends BaseAdapter {
    final LayoutInflater inflater;
    private TextView loadingView = null;
    final CommentsControl owner;
    
    int dimColor, normalColor;
    
    public CommentListAdapter(CommentsControl owner) {
        super();
        this.owner = owner;
        inflater = (LayoutInflater) owner.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dimColor = Color.parseColor("#BBBBBB");
        normalColor = Color.parseColor("#000000");
    }
 
    @Override
    public int getCount() {
    	// For example, 20 loaded of 45 gives 21 rows, the last being the loading row, and 45 of 45
    	// gives 45. A total of -1 means no page has reported one yet, so the loading row is always
    	// added.
    	return owner.comments.size() + (owner.totalComments == -1 || (owner.comments.size() < owner.totalComments) ? 1 : 0);
    }
 
    @Override
    public Object getItem(int position) {
        return owner.comments.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
    	// Loading more items
        if(position == owner.comments.size() && (owner.totalComments == -1 || (owner.comments.size() < owner.totalComments))) {
        	// Reaching the loading row starts the next page fetch; the loading flag, which the
        	// page task clears when it finishes, keeps repeated redraws from starting overlapping
        	// fetches.
        	if (!owner.loading) owner.reloadComments();
        	// One loading view is built lazily and returned every later time the loading row
        	// appears.
        	if (loadingView == null) {
        		loadingView = new MMDTextView(owner.context);
        		loadingView.setText(R.string.gettingcontent);
            	loadingView.setTextColor(Color.parseColor("#000000"));
            	loadingView.setGravity(Gravity.CENTER);
                loadingView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        	}
        	return loadingView;
        }
        
        final Comment comment = owner.comments.get(position);
        
        // Inflate a new item view when the recycled one can't be reused
        if (convertView == null || !(convertView instanceof LinearLayout))
            convertView = inflater.inflate(R.layout.comment_list_item, parent, false);
 
        TextView nameView = (TextView) convertView.findViewById(R.id.name);
        nameView.setText(comment.name);
        TextView commentView = (TextView) convertView.findViewById(R.id.comment);
        commentView.setText(comment.comment);
        TextView date = (TextView) convertView.findViewById(R.id.date);
        date.setText(comment.date.toLocaleString());
        TextView score = (TextView) convertView.findViewById(R.id.score);
        score.setText("" + (comment.votesUp - comment.votesDown));
        
        ImageView voteUp = (ImageView) convertView.findViewById(R.id.voteUp);
        // New listeners are attached on every bind, so a recycled row votes for the comment it now
        // shows.
        voteUp.setOnClickListener(new VoteUpClickListener(this, comment));
        ImageView voteDown = (ImageView) convertView.findViewById(R.id.voteDown);
        voteDown.setOnClickListener(new VoteDownClickListener(this, comment));
        
        // For example, 1 up and 4 down gives -3, which is below -1, so the row is greyed; a score
        // of exactly -1 stays black.
        if (comment.votesUp - comment.votesDown < -1) {
        	nameView.setTextColor(dimColor);
        	commentView.setTextColor(dimColor);
        	score.setTextColor(dimColor);
        	date.setTextColor(dimColor);
        } else {
        	nameView.setTextColor(normalColor);
        	commentView.setTextColor(normalColor);
        	score.setTextColor(normalColor);
        	date.setTextColor(normalColor);
        }
        // A score of 3 or more gets a green background; the else branch resets recycled rows that
        // had been green.
        if (comment.votesUp - comment.votesDown > 2) {
        	convertView.setBackgroundColor(Color.parseColor("#BFE899"));
        } else
        	convertView.setBackgroundColor(Color.TRANSPARENT);
            
        return convertView;
    }
}
