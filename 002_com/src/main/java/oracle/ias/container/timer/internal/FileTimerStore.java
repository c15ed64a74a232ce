/*
 * Keeps each timer as its own Java-serialized file in one store directory, named from a kind
 * prefix, the container id and the timer id. A write serializes the whole Timer into that file; a
 * read lists the directory, keeps the files whose names start with the wanted prefix and
 * deserializes them; a remove deletes the file by the same name. So the name built for writing
 * must match the one built for removal. The constructor creates the directory, and every file
 * operation holds the same per-instance lock.
 */
package oracle.ias.container.timer.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;

import oracle.ias.container.timer.Timer;
import oracle.ias.container.timer.TimerService;

/**
 * File based persistent store for timers
 */
public class FileTimerStore
    implements TimerStoreInterface
{
    public static final String  persistentStoreDir               = new String("timerPersistentStore");
    public static final String  timerFilenamePrefix              = new String("ejb");
    public static final String  cronFilenamePrefix               = new String("cron");
    public static final String  filenameSeparator                = new String(".");
    public static final String  filenameSuffix                   = new String("timer");

    /**
     * Guards the directory's files against interleaved writes, reads and deletions by callers
     * sharing this instance.
     */
    Object _persistentStoreLock = new Object();

    private File rootDir;

    FileTimerStore()
    {
        rootDir = new File(persistentStoreDir);
        // Under the directory given by TimerService.setTempDir, when it was set.
        if (TimerService.getTempDir() != null) {
            rootDir = new File(TimerService.getTempDir(), persistentStoreDir);
            // mkdir below creates only the last directory level, so any missing parents of the
            // temp directory are made first.
            rootDir.getParentFile().mkdirs();
        }
        // The result is ignored: when the directory already exists, mkdir returns false and the
        // existing files are reused.
        rootDir.mkdir();
    }

    /**
     * The name is prefix, separator, container id, separator, timer id, then the suffix with no
     * separator. For example, a cron timer with container id 7 and timer id 42 gives
     * "cron.7.42timer".
     */
    private String getFilenameFromTimer(Timer timer, boolean isCron) 
    {
        String filename = null;
        String cID      = new String(filenameSeparator + timer.getContainerId());
        String tID      = new String(filenameSeparator + timer.getTimerId() + filenameSuffix);

        if (isCron) {
            filename = new String(cronFilenamePrefix + cID + tID);
        } else {
            filename = new String(timerFilenamePrefix + cID + tID);
        }

        return(filename);
    }

    public void writePersistentStore(Timer timer, boolean isCron)
    {
        String filename = getFilenameFromTimer(timer, isCron);

        // One lock per store instance orders writes, reads and removals. Each write replaces the
        // timer's file; a failed write throws, so the caller does not take the timer as stored.
        synchronized(_persistentStoreLock) {
            FileOutputStream   fos    = null;
            try {
                File               f      = new File(rootDir, filename);
                fos    = new FileOutputStream(f);
                ObjectOutputStream out    = new ObjectOutputStream(fos);
                out.writeObject(timer);
                out.flush();
                out.close();
            } catch (Exception e) {
                throw new IllegalStateException("Could not write timer " + filename + ": " + e, e);
            } finally {
                // Closes the file when writeObject or the stream setup throws before out.close is
                // reached; a failing close is dropped so that it cannot hide the exception already
                // being thrown.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public Collection readPersistentStore(boolean isCron)
    {
        ArrayList list = new ArrayList();

        synchronized(_persistentStoreLock) {
            // A file that cannot be read is skipped and the scan goes on. If listFiles gives
            // null, Array.getLength throws and the list stays empty.
            try {
                File[]  allFiles = rootDir.listFiles();
                for (int i=0; i < Array.getLength(allFiles); i++) {
                    // The two prefixes differ at their first letter, so a file goes to only one
                    // kind; files with other names are not read.
                    if ((isCron == true && allFiles[i].getName().startsWith(cronFilenamePrefix)) ||
                        (isCron == false && allFiles[i].getName().startsWith(timerFilenamePrefix))) {
                        FileInputStream    fis = null;
                        try {
                            fis = new FileInputStream(allFiles[i]);
                            ObjectInputStream   in = new ObjectInputStream(fis);
                            // A file holding something other than a Timer fails this cast and is
                            // skipped like any other unreadable file.
                            Timer             timer = (Timer)in.readObject();
                            in.close();
                            list.add(timer);
                        } catch (Exception e) {
                        } finally {
                            if (fis != null) {
                                try {
                                    fis.close();
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        // The list may be empty but is never null.
        return list;
    }
    
    public void rmPersistentStore(Timer timer, boolean isCron)
    {
        String filename = getFilenameFromTimer(timer, isCron);

        synchronized(_persistentStoreLock) {
            try {
                File   f      = new File(rootDir, filename);
                // delete returns false when no such file exists, and that result is ignored, so
                // removing a timer that was never stored does nothing.
                f.delete();
            } catch (NullPointerException e) {
            }
        }
    }
    
}
