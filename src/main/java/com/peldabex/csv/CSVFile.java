/*
 * Reads a whole stream of comma-separated text into a list of rows, one String array per line. The
 * stream is closed when reading ends, so each CSVFile can be read only once.
 */
package com.peldabex.csv;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CSVFile {
    InputStream inputStream;

    public CSVFile(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public List<String[]> read() {
        List<String[]> resultList = new ArrayList<String[]>();
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        try {
            String csvLine;
            while ((csvLine = br.readLine()) != null) {
                // Splits on every comma with no handling of quotes, and Java drops trailing empty
                // fields, so "Tom,72," gives two elements.
                String[] row = csvLine.split(",");
                resultList.add(row);
            }
        } catch (IOException ex) {
            // I/O failures are rethrown as unchecked RuntimeExceptions.
            throw new RuntimeException("Error in reading CSV file: " + ex);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                throw new RuntimeException("Error while closing input stream: " + e);
            }
        }
        return resultList;
    }


}
