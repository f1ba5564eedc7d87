// Stand-in for com.chauthai.swipereveallayout, which no registry serves: remembers the open or
// closed state of each SwipeRevealLayout by item id across RecyclerView recycling, keeps locked
// ids from being dragged, and can keep at most one layout open.
package com.chauthai.swipereveallayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class ViewBinderHelper {

    private final Map<String, Boolean> openStates = Collections.synchronizedMap(new HashMap<String, Boolean>());
    private final Map<String, SwipeRevealLayout> layouts = Collections.synchronizedMap(new HashMap<String, SwipeRevealLayout>());
    private final Set<String> lockedIds = Collections.synchronizedSet(new HashSet<String>());
    private volatile boolean openOnlyOne;

    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    public void bind(final SwipeRevealLayout layout, final String id) {
        // A recycled layout gives up the id it showed before.
        synchronized (layouts) {
            Iterator<Map.Entry<String, SwipeRevealLayout>> it = layouts.entrySet().iterator();
            while (it.hasNext()) {
                if (it.next().getValue() == layout) it.remove();
            }
            layouts.put(id, layout);
        }
        layout.setDragStateListener(null);
        Boolean open = openStates.get(id);
        if (open == null) {
            openStates.put(id, false);
            layout.close(false);
        } else if (open) {
            layout.open(false);
        } else {
            layout.close(false);
        }
        layout.setLockDrag(lockedIds.contains(id));
        layout.setDragStateListener(new SwipeRevealLayout.DragStateListener() {
            @Override
            public void onDragStarted(SwipeRevealLayout view) {
                if (openOnlyOne) closeOthers(id, view);
            }

            @Override
            public void onStateChanged(SwipeRevealLayout view, boolean opened) {
                openStates.put(id, opened);
                if (opened && openOnlyOne) closeOthers(id, view);
            }
        });
    }

    public void lockSwipe(String... ids) {
        if (ids == null) return;
        for (String id : ids) {
            lockedIds.add(id);
            SwipeRevealLayout layout = layouts.get(id);
            if (layout != null) layout.setLockDrag(true);
        }
    }

    private void closeOthers(String id, SwipeRevealLayout keep) {
        for (String other : new ArrayList<>(openStates.keySet())) {
            if (!Objects.equals(other, id)) openStates.put(other, false);
        }
        ArrayList<SwipeRevealLayout> others = new ArrayList<>();
        synchronized (layouts) {
            for (Map.Entry<String, SwipeRevealLayout> e : layouts.entrySet()) {
                if (e.getValue() != keep) others.add(e.getValue());
            }
        }
        for (SwipeRevealLayout layout : others) {
            // Passing true asks for an animated close, but in this stub close ignores the flag, so
            // the other layouts snap shut at once rather than sliding as they would in the
            // library.
            layout.close(true);
        }
    }
}
