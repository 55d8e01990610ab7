/*
 * Lists the count categories, each with a numeric code and a Turkish display name. SayimManager
 * stores each category's count in TinyDB under the display name from getName, so renaming a
 * category hides its saved count.
 */
package com.pririlio.altinbarkodsayim.api;

public enum SayimType {
    None(0, "bulunamadı"),
    AdetliAltin(1, "Adetli Altın"),
    Saat(2, "Saat"),
    Pirlanta(3, "Pırlanta"),
    Tas(4, "Taş");

    private final int value;
    private final String name;

    SayimType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
    public int getValue() {
        return this.value;
    }
    /**
     * Exact, case-sensitive match on display names; any other text, including None's own name,
     * gives None, and a null argument throws NullPointerException.
     */
    public static SayimType getFromName(String type)
    {
        if(type.equals("Adetli Altın"))
        {
            return SayimType.AdetliAltin;
        }
        else if(type.equals("Saat")) {
            return SayimType.Saat;
        }
        else if(type.equals("Pırlanta")) {
            return SayimType.Pirlanta;
        }
        else if(type.equals("Taş")) {
            return SayimType.Tas;
        }
            return SayimType.None;
    }

}
