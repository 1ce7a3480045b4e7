package com.telraria.magicbox.common.util.maskededittext;

/**
 * Lays letters and digits out in a mask: each 'A' of the mask takes the next letter or digit,
 * any other mask character is put in as it is, e.g. "AAAA-AAAA" makes "ABCD1234" "ABCD-1234".
 */
public class MaskedFormatter {
    private final String mask;

    public MaskedFormatter(String mask) {
        this.mask = mask;
    }

    public String formatString(String text) {
        StringBuilder raw = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (Character.isLetterOrDigit(c)) {
                raw.append(c);
            }
        }
        StringBuilder formatted = new StringBuilder();
        int next = 0;
        for (int i = 0; i < mask.length() && next < raw.length(); i++) {
            if (mask.charAt(i) == 'A') {
                formatted.append(raw.charAt(next++));
            } else {
                formatted.append(mask.charAt(i));
            }
        }
        return formatted.toString();
    }
}
