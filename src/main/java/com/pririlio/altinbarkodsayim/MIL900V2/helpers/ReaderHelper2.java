/*
 * Wraps the library Reader so that the tag callback a caller passes in sees each EPC at most once
 * between clears. reportedTags is shared by the wrapped callback and by startInventory, which
 * empties it before every start. getReader and getDefaultHelper both lead to the single eagerly
 * built instance.
 */
package com.pririlio.altinbarkodsayim.MIL900V2.helpers;

import com.payne.reader.Reader;
import com.payne.reader.bean.receive.InventoryTag;
import com.payne.reader.base.Consumer;
import com.payne.reader.bean.send.InventoryConfig;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the one MIL900 reader of the app. The reader reports a tag once per inventory (trigger
 * hold); ClearMaps forgets the tags already reported, so they are reported again.
 */
public class ReaderHelper2 {
    private static final ReaderHelper2 defaultHelper = new ReaderHelper2();

    /**
     * A concurrent set, because tags are added from the library's callback while ClearMaps may run
     * on another thread.
     */
    private final Set<String> reportedTags = ConcurrentHashMap.newKeySet();

    private final Reader reader = new Reader() {
        @Override
        public void setInventoryConfig(InventoryConfig config) {
            Consumer<InventoryTag> onTag = config.getOnInventoryTagSuccess();
            // The rebuilt config keeps the caller's end and failure callbacks as they are and
            // routes its tag callback through the filter below.
            super.setInventoryConfig(new InventoryConfig.Builder()
                    .setOnInventoryTagSuccess(tag -> {
                        // add returns false for an EPC already seen since the last clear, so a
                        // repeat never reaches the caller's consumer.
                        if (reportedTags.add(tag.getEpc()))
                            onTag.accept(tag);
                    })
                    .setOnInventoryTagEndSuccess(config.getOnInventoryTagEndSuccess())
                    .setOnFailure(config.getOnFailure())
                    .build());
        }

        @Override
        public synchronized void startInventory(boolean retryWhenFailed) {
            // Cleared before the library starts reading, so tags from the previous hold are
            // reported again from the first round on.
            ClearMaps();
            super.startInventory(retryWhenFailed);
        }
    };

    public static ReaderHelper2 getDefaultHelper() {
        return defaultHelper;
    }

    public static Reader getReader() {
        return defaultHelper.reader;
    }

    public void ClearMaps() {
        reportedTags.clear();
    }
}
