/*
 * Stand-in for Play Asset Delivery's AssetPackManager (asset-delivery, not served). The store is
 * a folder named by the system property "asset.packs.dir", one sub-folder a pack. fetch copies a
 * pack into the app's files (files/assetpacks/<pack>), a chunk at a time on the main looper,
 * telling the registered listeners of each step; cancel stops a copy and drops what it copied;
 * removePack deletes a delivered pack.
 */
package com.google.android.play.core.assetpacks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Play Core declares AssetPackManager as an interface with more methods, among them
 * unregisterListener and getPackStates; this stub is a class with only the methods shown, so a
 * registered listener can never be removed.
 */
public class AssetPackManager {
    public static final String STORE = "asset.packs.dir";
    private static final int CHUNK = 64 * 1024;
    private final File root;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AssetPackStateUpdateListener> listeners = new ArrayList<>();
    private final Map<String, Transfer> transfers = new HashMap<>();

    AssetPackManager(Context context) {
        root = new File(context.getFilesDir(), "assetpacks");
    }

    public void registerListener(AssetPackStateUpdateListener listener) {
        listeners.add(listener);
    }

    /** Fails with PACK_UNAVAILABLE when a pack is not in the store; a delivered pack answers COMPLETED. */
    public Task<AssetPackStates> fetch(List<String> packNames) {
        String store = System.getProperty(STORE);
        for (String name : packNames) {
            if (store == null || !new File(store, name).isDirectory()) {
                // Play Core fails with an AssetPackException whose getErrorCode gives the code;
                // here the task holds a plain ApiException whose status code is PACK_UNAVAILABLE.
                return Tasks.forException(new ApiException(new Status(AssetPackErrorCode.PACK_UNAVAILABLE,
                        "The requested pack is not available: " + name)));
            }
        }
        Map<String, AssetPackState> states = new HashMap<>();
        for (String name : packNames) {
            if (getPackLocation(name) == null && !transfers.containsKey(name)) {
                Transfer transfer = new Transfer(name, new File(store, name));
                transfers.put(name, transfer);
                // Progress here goes from DOWNLOADING straight to COMPLETED; the PENDING and
                // TRANSFERRING states that Play Core reports are never sent.
                handler.post(transfer);
            }
            states.put(name, state(name));
        }
        return Tasks.forResult(new AssetPackStates(states));
    }

    public AssetPackLocation getPackLocation(String packName) {
        File pack = new File(root, packName);
        return pack.isDirectory() ? new AssetPackLocation(pack.getPath()) : null;
    }

    public AssetPackStates cancel(List<String> packNames) {
        Map<String, AssetPackState> states = new HashMap<>();
        for (String name : packNames) {
            Transfer transfer = transfers.get(name);
            if (transfer != null) {
                transfer.stop();
                AssetPackState canceled = new AssetPackState(name, AssetPackStatus.CANCELED,
                        AssetPackErrorCode.NO_ERROR, transfer.done, transfer.total);
                handler.post(() -> update(canceled));
            }
            states.put(name, state(name));
        }
        return new AssetPackStates(states);
    }

    public Task<Void> removePack(String packName) {
        File pack = new File(root, packName);
        delete(pack);
        return pack.exists() ? Tasks.forException(new IOException("cannot delete " + pack)) : Tasks.forResult(null);
    }

    private AssetPackState state(String name) {
        Transfer transfer = transfers.get(name);
        if (transfer != null) {
            return new AssetPackState(name, AssetPackStatus.DOWNLOADING, AssetPackErrorCode.NO_ERROR,
                    transfer.done, transfer.total);
        }
        return new AssetPackState(name, getPackLocation(name) != null ? AssetPackStatus.COMPLETED
                : AssetPackStatus.NOT_INSTALLED, AssetPackErrorCode.NO_ERROR, 0, 0);
    }

    private void update(AssetPackState state) {
        for (AssetPackStateUpdateListener listener : listeners) {
            listener.onStateUpdate(state);
        }
    }

    private static void list(File dir, List<File> files) {
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                list(file, files);
            } else {
                files.add(file);
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Copies one pack, one chunk a step, into files/assetpacks/<pack>.part, then renames it. */
    private class Transfer implements Runnable {
        final String name;
        final File source;
        final File part;
        final List<File> files = new ArrayList<>();
        long total;
        long done;
        int index;
        FileInputStream in;
        FileOutputStream out;

        Transfer(String name, File source) {
            this.name = name;
            this.source = source;
            part = new File(root, name + ".part");
            delete(part);
            part.mkdirs();
            list(source, files);
            for (File file : files) {
                total += file.length();
            }
        }

        @Override
        public void run() {
            try {
                if (index == files.size()) {
                    transfers.remove(name);
                    if (!part.renameTo(new File(root, name))) {
                        throw new IOException("cannot move " + part);
                    }
                    update(new AssetPackState(name, AssetPackStatus.COMPLETED, AssetPackErrorCode.NO_ERROR,
                            done, total));
                    return;
                }
                if (in == null) {
                    File file = files.get(index);
                    File copy = new File(part, file.getPath().substring(source.getPath().length()));
                    copy.getParentFile().mkdirs();
                    in = new FileInputStream(file);
                    out = new FileOutputStream(copy);
                }
                byte[] buffer = new byte[CHUNK];
                int read = in.read(buffer);
                if (read < 0) {
                    close();
                    index++;
                } else {
                    out.write(buffer, 0, read);
                    done += read;
                    update(new AssetPackState(name, AssetPackStatus.DOWNLOADING, AssetPackErrorCode.NO_ERROR,
                            done, total));
                }
                handler.post(this);
            } catch (IOException e) {
                stop();
                update(new AssetPackState(name, AssetPackStatus.FAILED, AssetPackErrorCode.INTERNAL_ERROR,
                        done, total));
            }
        }

        void stop() {
            transfers.remove(name);
            handler.removeCallbacks(this);
            close();
            delete(part);
        }

        private void close() {
            for (Closeable stream : new Closeable[] {in, out}) {
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException ignored) {
                    // The copy is dropped or complete; a failed close changes neither.
                }
            }
            in = null;
            out = null;
        }
    }
}
