package Model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The named ranges to read from one spreadsheet; descKey is the host's string key of the dialog
 * title.
 */
@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class DataSet {
    private String descKey;
    private String filePath;
    private boolean recurrent;
    private DataRecurrence recurrence;
    @Builder.Default
    private List<DataRange> fields = new ArrayList<>();

    /** The spreadsheet, null without a path. */
    @JsonIgnore
    public File getFile() {
        // A relative path is resolved against the working directory.
        return filePath == null ? null : new File(filePath);
    }
}
