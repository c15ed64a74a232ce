package oracle.oc4j.admin.jmx.server.mbeans.deploy;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Locale;

import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;

import oracle.j2ee.admin.jmx.JMXStateFactory;
import oracle.oc4j.admin.MessageLocalizationHelper;
import oracle.oc4j.admin.internal.DeployerException;
import oracle.oc4j.admin.internal.InternalUploader;
import oracle.oc4j.admin.internal.Notifier;
import oracle.oc4j.admin.internal.UploaderStateKeeper;
import oracle.oc4j.admin.jmx.shared.deploy.Constants;
import oracle.oc4j.admin.jmx.shared.deploy.NotificationUserData;

/**
 * This class provides access to the internal uploaders. 
 * It is used by the JMX client to upload the required files 
 * to the server before the call for install.
 */
public class Uploader extends NotificationBroadcasterSupport 
                      implements UploaderMBean {
    /**
     * Initiate the upload process if the upload of files is
     * required by the install.
     * @param fileName The fileName of the deployed application.
     * @return - Integer - the Integer that identifies the upload.
     * @throws IOException if the upload cannot be started
     */
    public Integer beginUpload(String fileName) throws IOException {
        // The returned id must be passed to upload, endUpload, cancel and install for this same
        // upload.
        return InternalUploader.beginUpload(fileName);
    }

    /**
     * Close the upload process.
     * @param id the Integer that identifies the upload
     */
    public void endUpload(Integer id) throws IOException {
        InternalUploader.endUpload(id);
    }

    /**
     *  Upload all the data which is sent by the client to the server.
     *  @param id - the Integer that identifies the uploader
     *  @param data - the byte array to be uploaded.
     */
    public void upload(Integer id, byte[] data) throws IOException {
        // The chunk is written before any notification. If the write throws IOException, no
        // progress notification is sent for that chunk.
        InternalUploader.upload(id, data);

        // Notify listeners of upload progress.
        Locale localeForCall = JMXStateFactory.getJMXState().getLocale();
        MessageLocalizationHelper locHelp = Notifier.getMessageLocalizationHelper(localeForCall);

        // Progress notifications have type "upload." + id and carry no user data, unlike the
        // cancel, complete and failure notifications.
        sendNotification(id,locHelp.getLocalizedMessage("UPLOADING",getUploadFileName(id)));
    }

    /**
     * Cancel the upload process and clean up the uploaded data.
     * @param id the Integer that identifies the upload
     */
    public void cancel(Integer id) throws IOException {
        // Cleanup comes first. If clean throws, the IOException reaches the caller and no cancel
        // notification is sent.
        InternalUploader.clean(id);

        reportCancel(id);
    }

   /**
    * Install the uploaded files once the upload process is completed.
    * @param id the Integer that identifies the upload
    */
    public void install(Integer id, ObjectName mbeanName, String methodName,
                        Object[] params, String[] signature)
                        throws DeployerException {
        // Install failures are not rethrown. Any Throwable, including Errors, becomes an
        // INSTALL_FAILED notification, so callers learn the outcome from notifications rather than
        // from an exception.
        try {
            InternalUploader.install(id, mbeanName, methodName, params, signature);
            // The report methods look up the file name by id. They run before the clean in the
            // finally block.
            reportComplete(id);
        } catch(Throwable t) {
            reportFailed(id, t);
        } finally {
            // Clean up temp uploaded files
            try{
                // Cleanup runs after both success and failure. Its IOException is dropped so it
                // cannot replace the outcome already reported.
                InternalUploader.clean(id);
            } catch(IOException ex) {}
        }
    }

   /**
    * Install the application at the given path. There is 
    * no temporary uploaded file for this call.
    * @param filePath The path of the deployed application.
    */
    public void install(String filePath, ObjectName mbeanName, String methodName,
                        Object[] params, String[] signature) throws DeployerException {
        try {
            // There is no uploaded temp file for a path install, so nothing is cleaned afterwards.
            InternalUploader.install(filePath, mbeanName, methodName, params, signature);
            // Path-based reports use the path itself as the name, giving a notification type of
            // "upload." + filePath.
            reportComplete(filePath);
        } catch (Throwable t) {
            reportFailed(filePath, t);
        }
    }

    /**
     * Each notification takes the next sequence number from Notifier, so numbering is shared with
     * other notifiers using that counter.
     */
    private void sendNotification(Integer id, String msg) {
        Notification n =
            new Notification("upload." + id,
                             Constants.OC4J_UPLOADER_OBJECT_NAME,
                             Notifier.getNextMessageSequenceNumber(),
                             (new Date()).getTime(), msg);

        sendNotification(n);
    }

    private void reportCancel(Integer id) {
        Locale localeForCall = JMXStateFactory.getJMXState().getLocale();
        MessageLocalizationHelper locHelp = Notifier.getMessageLocalizationHelper(localeForCall);

        Notification n =
            new Notification("upload." + id,
                             Constants.OC4J_UPLOADER_OBJECT_NAME,
                             Notifier.getNextMessageSequenceNumber(),
                             (new Date()).getTime(),
                             locHelp.getLocalizedMessage("UPLOAD_CANCELLED",getUploadFileName(id)));

        // Cancel and complete notifications both carry user data with 100. Failure notifications
        // carry the Throwable instead.
        NotificationUserData nud = new NotificationUserData(Constants.OC4J_UPLOADER_OBJECT_NAME, NotificationUserData.STATE_COMPLETED);           
        n.setUserData(nud);

        sendNotification(n);
    }
  
    private void reportComplete(Integer id) {
        Locale localeForCall = JMXStateFactory.getJMXState().getLocale();
        MessageLocalizationHelper locHelp = Notifier.getMessageLocalizationHelper(localeForCall);

        Notification n =
            new Notification("upload." + id,
                             Constants.OC4J_UPLOADER_OBJECT_NAME,
                             Notifier.getNextMessageSequenceNumber(),
                             (new Date()).getTime(),
                             locHelp.getLocalizedMessage("INSTALL_COMPLETE",getUploadFileName(id)));

        NotificationUserData nud = new NotificationUserData(Constants.OC4J_UPLOADER_OBJECT_NAME, NotificationUserData.STATE_COMPLETED);           
        n.setUserData(nud);

        sendNotification(n);
    }

    private void reportComplete(String name) {
        Locale localeForCall = JMXStateFactory.getJMXState().getLocale();
        MessageLocalizationHelper locHelp = Notifier.getMessageLocalizationHelper(localeForCall);

        Notification n =
            new Notification("upload." + name,
                             Constants.OC4J_UPLOADER_OBJECT_NAME,
                             Notifier.getNextMessageSequenceNumber(),
                             (new Date()).getTime(),
                             locHelp.getLocalizedMessage("INSTALL_COMPLETE",name));

        NotificationUserData nud = new NotificationUserData(Constants.OC4J_UPLOADER_OBJECT_NAME, NotificationUserData.STATE_COMPLETED);
        n.setUserData(nud);

        sendNotification(n);
    }

    private void reportFailed(Integer id, Throwable t) {
        Locale localeForCall = JMXStateFactory.getJMXState().getLocale();
        MessageLocalizationHelper locHelp = Notifier.getMessageLocalizationHelper(localeForCall);

        Notification n =
            new Notification("upload." + id,
                             Constants.OC4J_UPLOADER_OBJECT_NAME,
                             Notifier.getNextMessageSequenceNumber(),
                             (new Date()).getTime(),
                             locHelp.getLocalizedMessage("INSTALL_FAILED",getUploadFileName(id)));

        // The Throwable travels in the user data so listeners can see the cause. The message
        // itself only names the file.
        NotificationUserData nud = new NotificationUserData(Constants.OC4J_UPLOADER_OBJECT_NAME, t);
        n.setUserData(nud);

        sendNotification(n);
    }

    private void reportFailed(String name, Throwable t) {
        Locale localeForCall = JMXStateFactory.getJMXState().getLocale();
        MessageLocalizationHelper locHelp = Notifier.getMessageLocalizationHelper(localeForCall);

        Notification n =
            new Notification("upload." + name,
                             Constants.OC4J_UPLOADER_OBJECT_NAME,
                             Notifier.getNextMessageSequenceNumber(),
                             (new Date()).getTime(),
                             locHelp.getLocalizedMessage("INSTALL_FAILED",name));

        NotificationUserData nud = new NotificationUserData(Constants.OC4J_UPLOADER_OBJECT_NAME, t);
        n.setUserData(nud);

        sendNotification(n);
     }

    /**
     * Use this private method to get the name of the temporary file used
     * for uploads. 
     * @param id the Integer that identifies the upload 
     * @return - the temporary file name.
     */
    private String getUploadFileName(Integer id) {    
        try {
            // Any state that is not a File yields an empty name instead of an exception.
            File uploadFile = (File) UploaderStateKeeper.getState(id);
            return uploadFile.getName();
        } catch (ClassCastException e) {
            return "";
        }
    }
}
