/*
 * Suggestion adaptor for the station fields. It keeps its own replaceable list of StationModel
 * instead of using ArrayAdapter's internal storage, and the count, item and row view all read that
 * list. Callers swap in each lookup result with setList, which also tells the attached view to
 * redraw.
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
import nk.WhereIsMyTrain.dataModels.StationModel;

public class StationListAdaptor extends ArrayAdapter<StationModel> {
    private int itemLayout;
    /**
     * Starts empty so getCount is 0 before the first lookup arrives.
     */
    private List<StationModel> list=Lists.newArrayList();
    public StationListAdaptor(@NonNull Context context, int resource) {
        super(context, resource);
        itemLayout=resource;
    }

    /**
     * The given list is kept by reference, not copied, so it must not be changed by the caller
     * afterwards without another notify.
     */
    public void setList(List<StationModel> list){
        this.list=list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();

    }

    @Nullable
    @Override
    public StationModel getItem(int position) {
        return list.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Rows are reused when offered. Only the station name is shown, through the R.id.textView
        // view that the item layout must contain.
        if(convertView == null){
            LayoutInflater layoutInflater= LayoutInflater.from(parent.getContext());
            convertView=layoutInflater.inflate(itemLayout,parent,false);
        }
        TextView tv =  convertView.findViewById(R.id.textView);
        StationModel model = getItem(position);
        tv.setText(model.getName());
        return convertView;
    }
}
