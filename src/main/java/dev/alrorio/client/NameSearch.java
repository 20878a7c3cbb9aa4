/*
 * Matches a search query against an entry's display name, id and mod name, and against pinyin
 * spellings of the name's characters taken from a bundled dictionary resource. The constructor
 * precomputes a lowercase literal string and two per-character token lists, one with full readings
 * and one with reading initials. matches first tries a plain substring test, then normalizes the
 * query and runs one token matcher over each list. The dictionary is loaded once, on the first
 * construction.
 */
package dev.alrorio.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Searches name, id, mod and full or initial pinyin without any network call. */
public final class NameSearch {
    /**
     * Name, id and mod name joined by single spaces, so a query that runs across a boundary still
     * matches as a substring.
     */
    private final String literal;
    /**
     * One entry per code point of the name, holding the lowercased character itself followed by
     * each of its dictionary readings in dictionary order.
     */
    private final List<List<String>> syllables = new ArrayList<>();
    /**
     * Parallel to syllables, but readings are cut to their first letter and deduplicated, with the
     * character itself kept first.
     */
    private final List<List<String>> initials = new ArrayList<>();

    public NameSearch(String name, String id, String modName) {
        literal = (name + " " + id + " " + modName).toLowerCase(Locale.ROOT);
        name.codePoints().forEach(cp -> {
            String[] readings = Dictionary.READINGS.get(cp);
            String raw = new String(Character.toChars(cp)).toLowerCase(Locale.ROOT);
            if (readings == null) {
                syllables.add(List.of(raw));
                initials.add(List.of(raw));
            } else {
                var full = new ArrayList<String>();
                var first = new LinkedHashSet<String>();
                full.add(raw);
                first.add(raw);
                for (String r : readings) {
                    full.add(r);
                    first.add(r.substring(0, 1));
                }
                syllables.add(List.copyOf(full));
                initials.add(List.copyOf(first));
            }
        });
    }

    public boolean matches(String query) {
        // A blank query strips to empty, which every literal contains, so it matches all entries.
        String q = query.strip().toLowerCase(Locale.ROOT);
        if (literal.contains(q)) return true;
        q = normalize(q);
        return !q.isEmpty()
                && (match(syllables, q) || match(initials, q));
    }

    private static String normalize(String s) {
        s = s.replace("u:", "v").replace('ü', 'v').replace('ǖ', 'v').replace('ǘ', 'v')
                .replace('ǚ', 'v').replace('ǜ', 'v');
        return Normalizer.normalize(s, Normalizer.Form.NFD)
                .replaceAll("\\p{M}|[\\s'’_-]", "");
    }

    /**
     * states[j] means the first j query characters are consumed exactly up to the end of an
     * earlier token; each alternative extends a copy letter by letter and the results are OR'd
     * into union. Setting branch[0] before every letter lets a match start at any letter of any
     * token, and the early return lets it end mid-token. Example: alternatives ["ab"], query "b":
     * 'a' sets nothing, then 'b' sets next[1], the full length, so it returns true.
     */
    private static boolean match(List<List<String>> tokens, String query) {
        boolean[] states = new boolean[query.length() + 1];
        for (List<String> alternatives : tokens) {
            boolean[] union = new boolean[states.length];
            for (String token : alternatives) {
                boolean[] branch = states.clone();
                for (int i = 0; i < token.length(); i++) {
                    boolean[] next = new boolean[states.length];
                    branch[0] = true;
                    for (int j = 0; j < query.length(); j++) {
                        if (branch[j] && query.charAt(j) == token.charAt(i)) next[j + 1] = true;
                    }
                    if (next[query.length()]) return true;
                    branch = next;
                }
                for (int j = 0; j < union.length; j++) union[j] |= branch[j];
            }
            states = union;
        }
        return false;
    }

    private static final class Dictionary {
        /**
         * Holder class, so the resource is read on first access to READINGS; a load failure is
         * thrown from its static initializer when a NameSearch is first built.
         */
        static final Map<Integer, String[]> READINGS = load();

        private static Map<Integer, String[]> load() {
            var map = new HashMap<Integer, String[]>();
            try (var in = NameSearch.class.getResourceAsStream("/assets/alrorio/search/pinyin.tsv")) {
                if (in == null) throw new IOException("Missing pinyin dictionary");
                try (var reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        String[] fields = line.split("\\t", 2);
                        // Each line is a hex code point, a tab and comma-separated readings; a
                        // repeated code point replaces the earlier entry, and a line without a tab
                        // or with bad hex throws and aborts the whole load.
                        map.put(Integer.parseInt(fields[0], 16), fields[1].split(","));
                    }
                }
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("Cannot load Mob Finder pinyin dictionary", e);
            }
            return Map.copyOf(map);
        }
    }
}
