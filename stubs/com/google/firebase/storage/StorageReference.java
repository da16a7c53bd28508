// Stand-in for the Firebase Storage SDK: a path in storage. getBytes reads the file at that path
// in the local folder (see FirebaseStorage) at once and returns a completed real Task, failed
// when the file is missing or larger than the limit.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String childPath) {
        String child = childPath;
        while (child.startsWith("/")) {
            child = child.substring(1);
        }
        return new StorageReference(path.isEmpty() ? child : path + "/" + child);
    }

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        File folder = FirebaseStorage.folder();
        if (folder == null) {
            return Tasks.forException(new IllegalStateException("FirebaseApp is not initialized"));
        }
        File file = new File(folder, path);
        if (!file.isFile()) {
            return Tasks.forException(new FileNotFoundException("No object at " + path));
        }
        if (file.length() > maxDownloadSizeBytes) {
            return Tasks.forException(new IOException("Object at " + path + " is larger than "
                    + maxDownloadSizeBytes + " bytes"));
        }
        try {
            return Tasks.forResult(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }
}
