package oracle.oc4j.util;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Takes and releases an exclusive lock on a file, to share a file or directory between several
 * server instances. A negative maximum try count waits for the lock without limit; otherwise the
 * lock is tried that many times (at least once), pausing between tries, and acquire returns
 * without it when all tries fail. isLocked tells whether the lock is held.
 */
public class FileLockUtil {
  private static final long RETRY_INTERVAL = 1000L;

  private FileChannel m_channel;
  private Logger m_logger;
  private int m_maxTryLockCount;
  private FileLock m_lock = null;

  public FileLockUtil(FileChannel channel, Logger logger, int maxTryLockCount) {
    m_channel = channel;
    m_logger = logger;
    m_maxTryLockCount = maxTryLockCount;
  }

  public synchronized void acquire() throws IOException {
    if (isLocked()) {
      return;
    }
    if (m_maxTryLockCount < 0) {
      while (m_lock == null) {
        try {
          m_lock = m_channel.lock();
        } catch (OverlappingFileLockException e) {
          // held through another channel of this process: wait for it as for another process
          pause();
        }
      }
    } else {
      int tries = Math.max(1, m_maxTryLockCount);
      for (int i = 0; i < tries && m_lock == null; i++) {
        try {
          m_lock = m_channel.tryLock();
        } catch (OverlappingFileLockException e) {
          m_lock = null;
        }
        if (m_lock == null && i + 1 < tries) {
          if (m_logger != null && m_logger.isLoggable(Level.FINER)) {
            m_logger.finer("File lock busy, try " + (i + 1) + " of " + tries);
          }
          pause();
        }
      }
    }
    if (m_logger != null && m_logger.isLoggable(Level.FINER)) {
      m_logger.finer(m_lock != null ? "File lock acquired" : "File lock not acquired");
    }
  }

  public synchronized boolean isLocked() {
    return m_lock != null && m_lock.isValid();
  }

  public synchronized void release() throws IOException {
    if (m_lock != null) {
      try {
        if (m_lock.isValid()) {
          m_lock.release();
        }
      } finally {
        m_lock = null;
      }
      if (m_logger != null && m_logger.isLoggable(Level.FINER)) {
        m_logger.finer("File lock released");
      }
    }
  }

  private void pause() throws IOException {
    try {
      Thread.sleep(RETRY_INTERVAL);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new IOException("Interrupted while waiting for a file lock");
    }
  }
}
