package com.torderel.ysd.geniuspiano;

/**
 * The song catalogue. The arrays of one mode run in one order: index i of the names, the notes
 * and the demo recordings is the same song. Each note is spelled as a label of that screen's
 * keysLabel: OnePlay's ('B to C'') for song1p, TwoPlay's (C to C') for song2p.
 */
public class SongData {
    public String[] songNameForOnePlay = {"Twinkle Twinkle Little Star", "Ode to Joy", "Mary Had a Little Lamb"};
    public String[] songNameForTwoPlay = {"Twinkle Twinkle Little Star", "London Bridge", "Row Row Row Your Boat"};

    public String[][] song1p = {
            {"C", "C", "G", "G", "A", "A", "G", "F", "F", "E", "E", "D", "D", "C",
                    "G", "G", "F", "F", "E", "E", "D", "G", "G", "F", "F", "E", "E", "D",
                    "C", "C", "G", "G", "A", "A", "G", "F", "F", "E", "E", "D", "D", "C"},
            {"B", "B", "C'", "D'", "D'", "C'", "B", "A", "G", "G", "A", "B", "B", "A", "A",
                    "B", "B", "C'", "D'", "D'", "C'", "B", "A", "G", "G", "A", "B", "A", "G", "G"},
            {"E", "D", "C", "D", "E", "E", "E", "D", "D", "D", "E", "G", "G",
                    "E", "D", "C", "D", "E", "E", "E", "E", "D", "D", "E", "D", "C"}
    };
    public String[][] song2p = {
            {"C", "C", "G", "G", "A", "A", "G", "F", "F", "E", "E", "D", "D", "C",
                    "G", "G", "F", "F", "E", "E", "D", "G", "G", "F", "F", "E", "E", "D",
                    "C", "C", "G", "G", "A", "A", "G", "F", "F", "E", "E", "D", "D", "C"},
            {"G", "A", "G", "F", "E", "F", "G", "D", "E", "F", "E", "F", "G",
                    "G", "A", "G", "F", "E", "F", "G", "D", "G", "E", "C"},
            {"C", "C", "C", "D", "E", "E", "D", "E", "F", "G",
                    "C'", "C'", "C'", "G", "G", "G", "E", "E", "E", "C", "C", "C", "G", "F", "E", "D", "C"}
    };

    public int[] songfileNameForOnePlay1 = {R.raw.demo_twinkle, R.raw.demo_ode, R.raw.demo_mary};
    public int[] songfileNameForTwoPlay = {R.raw.demo_twinkle, R.raw.demo_london, R.raw.demo_rowboat};
}
