// Stand-in for KinesisFirehoseRecorder of aws-android-sdk-kinesis (not served here): only the members WorkNow calls.
// Records are queued in a file under the given directory; submitAllRecords sends them nowhere but
// empties the queue and counts them as sent.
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
        sent = new File(dir, "sent_count");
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

    public void submitAllRecords() {
        synchronized (KinesisFirehoseRecorder.class) {
            int count = 0;
            if (queue.exists()) {
                try (DataInputStream in = new DataInputStream(new FileInputStream(queue))) {
                    while (true) {
                        in.readUTF();
                        in.skipBytes(in.readInt());
                        count++;
                    }
                } catch (EOFException end) {
                    // all records read
                } catch (IOException e) {
                    throw new AmazonClientException("Could not read records", e);
                }
            }
            writeSentCount(getSentRecordCount() + count);
            queue.delete();
        }
    }

    /** How many records submitAllRecords has counted as sent from this directory. */
    public int getSentRecordCount() {
        synchronized (KinesisFirehoseRecorder.class) {
            try (DataInputStream in = new DataInputStream(new FileInputStream(sent))) {
                return in.readInt();
            } catch (IOException e) {
                return 0;
            }
        }
    }

    private void writeSentCount(int count) {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(sent))) {
            out.writeInt(count);
        } catch (IOException e) {
            throw new AmazonClientException("Could not count sent records", e);
        }
    }
}
