/*
 * Shows call log entries with name, number, date, a call type icon and an avatar. It uses
 * item_call_block, shared with the two other call adapters, but its holder changes no visibility,
 * so the date and type views keep the layout's defaults. getView maps the call type string to an
 * icon and falls back to a default avatar when the entry has no photo.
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
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.calllog.CallLogEntry;

import java.util.ArrayList;

public class CallRecordAdapter extends ArrayAdapter {
    private Context context;
    /**
     * Snapshot of the constructor list. Rows are read from here by position.
     */
    private ArrayList<CallLogEntry> calls;

    public CallRecordAdapter(Context context, int layoutResourceId, ArrayList<CallLogEntry> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.calls = new ArrayList<>(data);
    }

    @Override
    public int getPosition(Object item) {
        return super.getPosition(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CallRecordAdapter.CallRecordViewHolder viewHolder;
        final CallLogEntry call_item;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_call_block, null);
            viewHolder = new CallRecordAdapter.CallRecordViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CallRecordAdapter.CallRecordViewHolder) convertView.getTag();
        }
        call_item = calls.get(position);

        viewHolder.nameView.setText(call_item.getName());
        viewHolder.phoneView.setText(call_item.getNumber());
        viewHolder.dateView.setText(call_item.getDate());

        // getCallType is null for other call types (voicemail, blocked...): such a row shows no
        // type icon. Outgoing and incoming calls share one icon.
        if (("OUTGOING".equals(call_item.getCallType()) || "INCOMING".equals(call_item.getCallType()))){
            viewHolder.callTypeView.setImageResource(R.drawable.ic_in_call);
        }else if ("MISSED".equals(call_item.getCallType())){
            viewHolder.callTypeView.setImageResource(R.drawable.ic_miss_call);
        } else if ("REJECTED".equals(call_item.getCallType())){
            viewHolder.callTypeView.setImageResource(R.drawable.ic_reject_call);
        } else {
            // Clearing the icon matters on recycled rows, which would otherwise keep the icon of
            // the call bound before. Because each equals call is constant-first, a null call type
            // fails every test and lands here instead of throwing.
            viewHolder.callTypeView.setImageDrawable(null);
        }
        // A photo bitmap is used when present, else the default contact drawable. Both branches
        // write the avatar, so recycled rows are always reset.
        if (call_item.getPhoto() != null){
            viewHolder.avatarView.setImageBitmap(call_item.getPhoto());
        } else {
            viewHolder.avatarView.setImageResource(R.drawable.ic_contact_callblock);
        }
        return convertView;
    }

    private class CallRecordViewHolder {
        private TextView nameView, phoneView, dateView;
        private ImageView avatarView, callTypeView;

        /**
         * Unlike the other call adapters' holders, this one makes no setVisibility calls.
         */
        public CallRecordViewHolder(View itemView) {
            nameView = (TextView) itemView.findViewById(R.id.tvNameItemCallBlock);
            phoneView = (TextView) itemView.findViewById(R.id.tvPhoneNumberItemCallBlock);
            dateView = (TextView) itemView.findViewById(R.id.tvDateItemCallBlock);
            avatarView = (ImageView) itemView.findViewById(R.id.imgAvatarItemCallBlock);
            callTypeView = (ImageView) itemView.findViewById(R.id.imgCallTypeItemCallBlock);
        }
    }
}
