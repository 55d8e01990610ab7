/*
 * Shows scanned codes and their amounts in a RecyclerView while keeping two maps: originalDataList
 * holds every stored entry, and dataList holds only the entries whose key contains the current
 * filter text. AddToList, RemoveIfExsits and filterData change both maps under a lock on dataList.
 * They refresh the list by posting notifyDataSetChanged to a main-looper handler. A registered
 * CustomCallBack runs after each addition that becomes visible.
 */
package com.pririlio.altinbarkodsayim.ui.main;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pririlio.altinbarkodsayim.R;
import com.pririlio.altinbarkodsayim.reader.helper.IndexedHashMap;

public class CounterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final IndexedHashMap<String, String> dataList;
    private final IndexedHashMap<String, String> originalDataList;
    private String filterText;
    /**
     * Runs notifyfun, which posts a second message, so a refresh through this runnable reaches
     * notifyDataSetChanged after two trips through the main queue. Sharing one instance lets
     * RemoveIfExsits cancel a pending one.
     */
    private final Runnable notify = new Runnable() {
        @Override
        public void run() {
            notifyfun();
        }
    };
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void setOnCallBack(CustomCallBack onCallBack) {
        this.onCallBack = onCallBack;
    }

    private CustomCallBack onCallBack;

    public CounterAdapter(IndexedHashMap<String, String> dataList) {
        this.dataList = dataList;
        originalDataList = dataList.Copy();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_count, parent, false);
        return new CounterViewHolder(view);
    }

    public void filterData(String q) {
        synchronized (dataList) {
            // The query is upper-cased but keys are compared as stored, so "ab" becomes "AB" and
            // matches "XAB1" but not "xab1". An empty query matches every key, and a null query
            // throws here.
            filterText = q.toUpperCase();
            dataList.clear();

            for (String key:originalDataList.getKeys())
            {
                if (key.contains(filterText))
                    dataList.put(key,originalDataList.get(key));
            }
        }

        handler.post(notify);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            ((CounterViewHolder) holder).bind(dataList.getKey(position), dataList.getValue(position));
        }
        catch (Exception ex)
        {
            // A stale row is left empty until the posted refresh binds it again.
            ((CounterViewHolder) holder).bind("", "");
        }
    }

    public String getFirst()
    {
        synchronized (dataList) {
            if (dataList.size() > 0)
                return dataList.getKey(0);
            else
                return "";
        }
    }

    @Override
    public int getItemCount() {
        synchronized (dataList) {
            return dataList.size();
        }
    }


    public String getBarcodesDelimated()
    {
        synchronized (dataList)
        {
            // Joins all stored codes and ignores the filter, so A1 and B2 give "A1,B2"; an empty
            // set gives an empty string.
            return String.join(",",originalDataList.keySet());
        }
    }

    public void AddToList(String data)
    {
        AddToList(data,"");
    }

    private class CounterViewHolder extends RecyclerView.ViewHolder {

        private final TextView textView;
        private final TextView amountView;

        CounterViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.txtItem);
            amountView = itemView.findViewById(R.id.txtGr);
        }

        void bind(String data,String amount) {
            textView.setText(data);
            amountView.setText(amount);
        }
    }

    private void notifyfun()
    {
        handler.post(() -> notifyDataSetChanged());
    }

    public void AddToList(String data,String amount) {
        synchronized (dataList) {
            // Rejects empty input and input made only of spaces, such as "   ", without storing
            // anything or refreshing.
            if (!data.isEmpty() && !data.replace(" ", "").equalsIgnoreCase("")) {
                originalDataList.put(data, amount);
                // Items not matching the active filter are stored but not shown
                if (filterText != null && !filterText.isEmpty())
                    if (!data.contains(filterText))
                        return;

                dataList.put(data, amount);
                handler.post(() -> notifyDataSetChanged());
                // The callback runs only for entries that pass the filter, while the lock is still
                // held.
                if (onCallBack != null)
                    onCallBack.Do();
            }
        }
    }

    public interface CustomCallBack
    {
        public void Do();
    }

    public boolean RemoveIfExsits(String barcode) {
        synchronized (dataList) {
            // The result reports presence in the full set, so removing a hidden code returns true
            // but schedules no refresh.
            if (originalDataList.containsKey(barcode)) {
                originalDataList.remove(barcode);
                if (dataList.containsKey(barcode)) {
                    dataList.remove(barcode);
                    // Dropping any pending refresh and posting a new one 50 ms later folds a run
                    // of quick removals into one notifyDataSetChanged.
                    handler.removeCallbacks(notify);
                    handler.postDelayed(notify, 50);
                }
                return true;
            } else
                return false;
        }
    }

    public boolean ContainsCode(String barcode) {
        return originalDataList.containsKey(barcode);
    }
}
