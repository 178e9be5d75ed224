// Stand-in for the smarttop region picker library (not served): the region dictionary. It reads
// regions.txt, shipped beside this class, and answers a() provinces, a(id) the cities of a
// province and b(id) the districts of a city, in file order.
package com.smarttop.library.db.a;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class a {
    private static List<String[]> rows;

    private static synchronized List<String[]> rows() {
        if (rows == null) {
            rows = new ArrayList<>();
            // On the class path beside this class, else in the source tree (tests run from the
            // project folder).
            InputStream in = a.class.getResourceAsStream("regions.txt");
            try {
                if (in == null) {
                    in = new FileInputStream("stubs/com/smarttop/library/db/a/regions.txt");
                }
            } catch (IOException e) {
                e.printStackTrace();
                return rows;
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    rows.add(line.split("\\s+", 2));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return rows;
    }

    // A code is six digits: pp0000 a province, ppcc00 a city, ppccdd a district. Returns the rows
    // of one level whose code starts like the parent's (the first two or four digits).
    private static List<String[]> children(int parent, int unit) {
        List<String[]> list = new ArrayList<>();
        for (String[] row : rows()) {
            int code = Integer.parseInt(row[0]);
            int level = code % 10000 == 0 ? 1000000 : code % 100 == 0 ? 10000 : 100;
            if (level == unit && (unit == 1000000 || code / unit == parent / unit)) {
                list.add(row);
            }
        }
        return list;
    }

    public List<com.smarttop.library.a.c> a() {
        List<com.smarttop.library.a.c> list = new ArrayList<>();
        for (String[] row : children(0, 1000000)) {
            com.smarttop.library.a.c item = new com.smarttop.library.a.c();
            item.a = Integer.parseInt(row[0]);
            item.b = row[1];
            item.c = row[0];
            list.add(item);
        }
        return list;
    }

    public List<com.smarttop.library.a.a> a(int provinceId) {
        List<com.smarttop.library.a.a> list = new ArrayList<>();
        for (String[] row : children(provinceId, 10000)) {
            com.smarttop.library.a.a item = new com.smarttop.library.a.a();
            item.a = Integer.parseInt(row[0]);
            item.b = row[1];
            item.c = row[0];
            list.add(item);
        }
        return list;
    }

    public List<com.smarttop.library.a.b> b(int cityId) {
        List<com.smarttop.library.a.b> list = new ArrayList<>();
        for (String[] row : children(cityId, 100)) {
            com.smarttop.library.a.b item = new com.smarttop.library.a.b();
            item.a = Integer.parseInt(row[0]);
            item.b = row[1];
            item.c = row[0];
            list.add(item);
        }
        return list;
    }
}
