/*
 * Feeds passengers to a list view from its own list instead of ArrayAdapter's storage, so
 * getCount() and getItem() both read that list. setList() swaps in a new list and notifies the
 * view so it redraws with the new count. getView() inflates the row layout given to the
 * constructor when no recycled row is offered, then fills three text views from the passenger at
 * that position.
 */
package nk.WhereIsMyTrain;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import nk.WhereIsMyTrain.common.Lists;
import nk.WhereIsMyTrain.dataModels.pnr.Passenger;

public class PassengerListAdaptor extends ArrayAdapter<Passenger> {

    private int itemLayout;
    /**
     * Starts empty, so getCount() is 0 until setList() is called.
     */
    private List<Passenger> list = Lists.newArrayList();

    public PassengerListAdaptor(@NonNull Context context, int resource) {
        super(context, resource);
        this.itemLayout = resource;
    }

    public void setList(List<Passenger> list) {
        this.list = list;
        // Without this call, the list view would keep drawing rows from the old count and items.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Nullable
    @Override
    public Passenger getItem(int position) {
        return list.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused as it is; only its text views are refilled below.
        if (convertView == null) {
            LayoutInflater vi = LayoutInflater.from(parent.getContext());
            convertView = vi.inflate(itemLayout, parent, false);
        }
        TextView tvPassengerId = convertView.findViewById(R.id.passengerId);
        TextView tvCurrentStatus = convertView.findViewById(R.id.currentStatus);
        TextView tvBookingStatus = convertView.findViewById(R.id.bookingStatus);

        final Passenger passenger = getItem(position);
        tvPassengerId.setText(passenger.getNo().toString());
        tvCurrentStatus.setText(passenger.getCurrentStatus());
        tvBookingStatus.setText(passenger.getBookingStatus());

        return convertView;
    }
}
