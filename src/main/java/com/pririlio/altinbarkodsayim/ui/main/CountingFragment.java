/*
 * Hosts the CounterAdapter it is given in a vertical RecyclerView and keeps the list scrolled to
 * its newest row. Each visible addition reported by the adapter cancels any pending scroll and
 * posts a new one 50 ms later on the main looper, so a burst of additions ends in one scroll.
 * cancellationToken makes a run that slipped past removeCallbacks do nothing.
 */
package com.pririlio.altinbarkodsayim.ui.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pririlio.altinbarkodsayim.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class CountingFragment extends Fragment {
    private final AtomicBoolean cancellationToken = new AtomicBoolean(false);
    private final Handler handler = new Handler(Looper.getMainLooper());
    RecyclerView recyclerView;
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!cancellationToken.get()) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Targets the last index, so 12 items scroll to position 11.
                layoutManager.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
            }
        }
    };
    private CounterAdapter adapter;

    public CountingFragment(CounterAdapter adp) {
        adapter = adp;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_counting, container, false);
        recyclerView = view.findViewById(R.id.itemRcy);

        final LinearLayoutManager layout = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(layout);
        // The adapter calls this while holding its lock, and the callback only reschedules work on
        // the handler.
        adapter.setOnCallBack(() -> {
            cancelScrollToBottom();
            scrollToBottom();
        });

        recyclerView.setAdapter(adapter);
        return view;
    }

    private void scrollToBottom() {

        // Clears the flag left set by cancelScrollToBottom; otherwise the posted run would skip
        // the scroll.
        cancellationToken.set(false);

        handler.removeCallbacks(scrollRunnable);

        handler.postDelayed(scrollRunnable, 50);
    }

    public void cancelScrollToBottom() {

        cancellationToken.set(true);

        handler.removeCallbacks(scrollRunnable);
    }
}
