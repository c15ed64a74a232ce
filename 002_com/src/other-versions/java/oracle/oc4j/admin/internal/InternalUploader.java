package oracle.oc4j.admin.internal;

import com.dorbevel.util.ExtendedFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import oracle.oc4j.admin.jmx.shared.util.IdGenerator;

/**
 * Keeps one open output stream per upload id in a shared static table. Callers use beginUpload,
 * then upload, endUpload and finally clean.
 */
public class InternalUploader {
    private static Hashtable _uploaders = new Hashtable();
    
    public static Integer beginUpload(String fileName) throws IOException {
        // create a tmp directory and use orig fileName instead of TMP;
        // only the last path element is used so the file stays inside it
        File tmpDir = ExtendedFile.createTempDir();
        File uploadFile = new File(tmpDir, new File(fileName).getName());
        Integer id = IdGenerator.getId();
        
        // we need this state instead of putting everything in _uploaders
        // table because we have to keep name of tmp file for
        // deleting it after uploading.
        UploaderStateKeeper.addState(id, uploadFile);
        
        FileOutputStream fout = new FileOutputStream(uploadFile);
        // Hashtable gives synchronized access when several uploads run at once.
        _uploaders.put(id, fout);
        return id;
    }
    
    public static void endUpload(Integer id) throws IOException {
        FileOutputStream fout = (FileOutputStream)_uploaders.get(id);
        if (fout == null)
            throw new IOException("endUpload(), cannot find record for id " + id);
        // The entry stays in the table after closing, so clean can still find the id. clean closes
        // the stream again and deletes the whole temp directory.
        fout.close();
    }
    
    public static void upload(Integer id, byte[] data) throws IOException {
        FileOutputStream fout = (FileOutputStream)_uploaders.get(id);
        if (fout == null)
            throw new IOException("upload(), cannot find record for id " + id);
        // Chunks are appended in the order the calls arrive.
        fout.write(data);
    }
    
    public static void clean(Integer id) throws IOException {
        FileOutputStream fout = (FileOutputStream)_uploaders.remove(id);
        if (fout == null)
            throw new IOException("clean(), cannot find record for id " + id);
        fout.close();
        File uploadFile = (File)UploaderStateKeeper.getState(id);
        File tmpDir = uploadFile.getParentFile();
        ExtendedFile.recursiveRemove(tmpDir);
        UploaderStateKeeper.removeState(id);
    }
}
