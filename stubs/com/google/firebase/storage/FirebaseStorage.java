// Stand-in for the Firebase Storage SDK: instead of a server, files are read from a local folder:
// the system property "gulamchor.storage.dir" when set, else <filesDir>/storage of the context
// given to FirebaseApp.initializeApp. The folder is looked up on each download.
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {

    public static final String DIR_PROPERTY = "gulamchor.storage.dir";

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    /** The local folder, or null when neither the property nor an initialized app gives one. */
    static File folder() {
        String dir = System.getProperty(DIR_PROPERTY);
        if (dir != null && !dir.isEmpty()) {
            return new File(dir);
        }
        FirebaseApp app = FirebaseApp.getInstance();
        if (app == null) {
            return null;
        }
        return new File(app.getApplicationContext().getFilesDir(), "storage");
    }
}
