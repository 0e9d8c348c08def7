// Stand-in for KinesisFirehoseRecorder of aws-android-sdk-kinesis (not served here): only the members WorkNow calls.
// Records are queued in a file under the given directory; submitAllRecords sends them nowhere but
// moves them to the file "sent" there (one JSON record a line), where tests read them.
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Regions;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class KinesisFirehoseRecorder {
    private final File queue;
    private final File sent;

    public KinesisFirehoseRecorder(File directory, Regions region, AWSCredentialsProvider credentialsProvider) {
        File dir = new File(directory, "kinesis_firehose_recorder");
        dir.mkdirs();
        queue = new File(dir, "queue");
        sent = new File(dir, "sent");
    }

    public void saveRecord(String record, String streamName) {
        synchronized (KinesisFirehoseRecorder.class) {
            try (DataOutputStream out = new DataOutputStream(new FileOutputStream(queue, true))) {
                out.writeUTF(streamName);
                byte[] bytes = record.getBytes("UTF-8");
                out.writeInt(bytes.length);
                out.write(bytes);
            } catch (IOException e) {
                throw new AmazonClientException("Could not save record", e);
            }
        }
    }

    /** Moves the queued records to the file "sent" beside the queue, one record a line. */
    public void submitAllRecords() {
        synchronized (KinesisFirehoseRecorder.class) {
            if (!queue.exists()) return;
            try (DataInputStream in = new DataInputStream(new FileInputStream(queue));
                 FileOutputStream out = new FileOutputStream(sent, true)) {
                while (true) {
                    in.readUTF();
                    byte[] bytes = new byte[in.readInt()];
                    in.readFully(bytes);
                    out.write(bytes);
                }
            } catch (EOFException end) {
                // all records read
            } catch (IOException e) {
                throw new AmazonClientException("Could not submit records", e);
            }
            queue.delete();
        }
    }
}
