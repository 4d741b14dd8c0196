/*
 * Lists blocked numbers with the stored name, number and an icon for how the call is blocked. It
 * shares the item_call_block layout with CallBlockContactAdapter and CallRecordAdapter. This
 * holder shows the type icon and hides the date, so each inflated row is configured once, when its
 * holder is built. getView then binds the name, the number and the mode icon.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.callblock.BlockedCall;

import java.util.ArrayList;

public class BlockedCallAdapter extends ArrayAdapter {

    private Context context;
    /**
     * Copied from the constructor list. Positions passed to getView index this copy.
     */
    private ArrayList<BlockedCall> blockedCalls;

    public BlockedCallAdapter(Context context, int layoutResourceId, ArrayList<BlockedCall> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.blockedCalls = new ArrayList<>(data);
    }

    @Override
    public int getPosition(Object item) {
        return super.getPosition(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BlockedCallAdapter.BlockedCallViewHolder viewHolder;
        final BlockedCall blocked_call;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_call_block, null);
            viewHolder = new BlockedCallAdapter.BlockedCallViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BlockedCallAdapter.BlockedCallViewHolder) convertView.getTag();
        }
        blocked_call = blockedCalls.get(position);

        viewHolder.nameView.setText(blocked_call.getName());
        viewHolder.phoneView.setText(blocked_call.getNumber());

        // Block type 1 silences the call, block type 2 rejects it
        if (blocked_call.getMode() == 1){
            viewHolder.callTypeView.setImageResource(R.drawable.ic_volume_off);
        } else if (blocked_call.getMode() == 2){
            viewHolder.callTypeView.setImageResource(R.drawable.ic_reject_call);
        }

        return convertView;
    }

    private class BlockedCallViewHolder {
        private TextView nameView, phoneView, dateView;
        private ImageView avatarView, callTypeView;

        public BlockedCallViewHolder(View itemView) {
            nameView = (TextView) itemView.findViewById(R.id.tvNameItemCallBlock);
            phoneView = (TextView) itemView.findViewById(R.id.tvPhoneNumberItemCallBlock);
            dateView = (TextView) itemView.findViewById(R.id.tvDateItemCallBlock);
            avatarView = (ImageView) itemView.findViewById(R.id.imgAvatarItemCallBlock);
            callTypeView = (ImageView) itemView.findViewById(R.id.imgCallTypeItemCallBlock);
            // Visibility is set once in the holder constructor and rebinding never touches it.
            // This is needed because the shared layout is configured differently by the other call
            // adapters' holders.
            callTypeView.setVisibility(View.VISIBLE);
            dateView.setVisibility(View.GONE);
        }
    }
}
