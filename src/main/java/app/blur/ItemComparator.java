/*
 * Holds ten orderings for unrelated element types in one Comparator, chosen by kind at
 * construction. The comparator is raw, so callers must compare only objects of the type their kind
 * expects; anything else fails with ClassCastException inside compare. The newest-first and
 * largest-first kinds get their order by swapping the arguments instead of negating the result.
 */
package app.blur;

import app.backup.BackupEntry;
import app.drarenor.SampleRef;
import app.drarenor.SessionRecord;
import app.session.CurrentSample;
import app.support2.AppEntry;
import gamemode.ui.PackageKey;

import java.io.File;
import java.util.Comparator;
import java.util.Map;

public final class ItemComparator implements Comparator {
   // selects which of the orderings below is used
   public final int kind;

   public ItemComparator(int kind) {
      this.kind = kind;
   }

   @Override
   public final int compare(Object first, Object second) {
      switch (this.kind) {
         case 0:
            // newest file first
            return Long.compare(((File)second).lastModified(), ((File)first).lastModified());
         case 1:
            // Shorter arrays sort first; arrays of equal length compare byte by byte as signed
            // Java bytes, so 0x80 (-128) sorts before 0x00. Neither subtraction can overflow an
            // int.
            byte[] firstBytes = (byte[])first;
            byte[] secondBytes = (byte[])second;
            if (firstBytes.length == secondBytes.length) {
               for (int index = 0; index < firstBytes.length; index++) {
                  byte firstByte = firstBytes[index];
                  byte secondByte = secondBytes[index];
                  if (firstByte != secondByte) {
                     return firstByte - secondByte;
                  }
               }

               return 0;
            } else {
               return firstBytes.length - secondBytes.length;
            }
         case 2:
            PackageKey firstKey = (PackageKey)first;
            PackageKey secondKey = (PackageKey)second;
            // Enabled keys come before disabled ones, and labels then decide ignoring case.
            boolean enabled = firstKey.enabled;
            return enabled != secondKey.enabled ? (enabled ? -1 : 1) : firstKey.label.compareToIgnoreCase(secondKey.label);
         case 3:
            AppEntry firstApp = (AppEntry)first;
            AppEntry secondApp = (AppEntry)second;
            return firstApp.label.compareToIgnoreCase(secondApp.label);
         case 4:
            BackupEntry firstBackup = (BackupEntry)first;
            BackupEntry secondBackup = (BackupEntry)second;
            // Swapped arguments put the latest createdAt first; case 5 does the same with
            // startedAt.
            return Long.compare(secondBackup.createdAt, firstBackup.createdAt);
         case 5:
            SessionRecord firstSession = (SessionRecord)first;
            SessionRecord secondSession = (SessionRecord)second;
            return Long.compare(secondSession.startedAt, firstSession.startedAt);
         case 6:
            SampleRef firstRef = (SampleRef)first;
            SampleRef secondRef = (SampleRef)second;
            return Integer.compare(firstRef.source.firstCpu, secondRef.source.firstCpu);
         case 7:
            CurrentSample firstSample = (CurrentSample)first;
            CurrentSample secondSample = (CurrentSample)second;
            // Float.compare gives a total order that places NaN after every number and -0.0 before
            // 0.0, which a plain < comparison would not.
            return Float.compare(firstSample.value, secondSample.value);
         case 8:
            Map.Entry firstEntry = (Map.Entry)first;
            Map.Entry secondEntry = (Map.Entry)second;
            // Entries sort by their Integer value, largest first.
            return Integer.compare((Integer)secondEntry.getValue(), (Integer)firstEntry.getValue());
         default:
            // files named <number>.json, highest number first; unparsable names count as -1
            File firstFile = (File)first;
            File secondFile = (File)second;
            // Example: 1700.json gives 1700 and notes.json gives -1, so 1700.json comes first, and
            // every unparsable name sorts after all non-negative numbers.
            long firstStamp = -1L;
            long secondStamp = -1L;
            try {
               secondStamp = Long.parseLong(secondFile.getName().substring(0, secondFile.getName().length() - ".json".length()));
            } catch (NumberFormatException e) {
            }

            try {
               firstStamp = Long.parseLong(firstFile.getName().substring(0, firstFile.getName().length() - ".json".length()));
            } catch (NumberFormatException e) {
            }

            return Long.compare(secondStamp, firstStamp);
      }
   }
}
