/*
 * Plays a text as Morse timing on a background thread and reports each step to a listener. The
 * morse map gives each letter and digit its dot-dash pattern. duration turns a symbol or pause
 * marker into milliseconds based on POINT_TIME. messageMorse walks the upper-cased text, sleeping
 * for each unit and gap and calling ListenerMorse as it goes. The volatile messageMorseLaunched
 * flag is the shared stop signal: messageMorse sets it, stopMessageMorse clears it and interrupts
 * the thread, and the worker checks it between units and before each pass.
 */
package bramevel.flash;

import android.annotation.SuppressLint;

import java.util.HashMap;

import jib.utils.MyLog;

@SuppressLint("UseSparseArrays") public class MorseTable {
    /**
     * Base unit in milliseconds. duration reads it on every call, so changing it also changes the
     * next pause of a message that is already playing.
     */
    public static Long POINT_TIME=250L;
    /**
     * The four wait markers are lowercase letters. messageMorse upper-cases the text before
     * inserting WAIT_WORD, so a typed w becomes W and is never read as a marker.
     */
    public static final Character
    WAIT_UNIT='u',
    WAIT_CHARACTER='c',
    WAIT_WORD='w',
    WAIT_MESSAGE='m',
    POINT='.',
    DASH='-';

    /**
     * Holds only A to Z and 0 to 9. Any other character has no entry and plays no units.
     */
    public static HashMap<Character, char[]> morse = new HashMap<Character, char[]>() {
        {
            put('A', ".-".toCharArray());
            put('B', "-...".toCharArray());
            put('C', "-.-.".toCharArray());
            put('D', "-..".toCharArray());
            put('E', ".".toCharArray());
            put('F', "..-.".toCharArray());
            put('G', "--.".toCharArray());
            put('H', "....".toCharArray());
            put('I', "..".toCharArray());
            put('J', ".---".toCharArray());
            put('K', "-.-".toCharArray());
            put('L', ".-..".toCharArray());
            put('M', "--".toCharArray());
            put('N', "-.".toCharArray());
            put('O', "---".toCharArray());
            put('P', ".--.".toCharArray());
            put('Q', "--.-".toCharArray());
            put('R', ".-.".toCharArray());
            put('S', "...".toCharArray());
            put('T', "-".toCharArray());
            put('U', "..-".toCharArray());
            put('V', "...-".toCharArray());
            put('W', ".--".toCharArray());
            put('X', "-..-".toCharArray());
            put('Y', "-.--".toCharArray());
            put('Z', "--..".toCharArray());
            put('0', "-----".toCharArray());
            put('1', ".----".toCharArray());
            put('2', "..---".toCharArray());
            put('3', "...--".toCharArray());
            put('4', "....-".toCharArray());
            put('5', ".....".toCharArray());
            put('6', "-....".toCharArray());
            put('7', "--...".toCharArray());
            put('8', "---..".toCharArray());
            put('9', "----.".toCharArray());
        }
    };

    /** Get pause duration in millisecond for a specific character
     * @param character You can use some constant : WAIT_UNIT,
     * WAIT_CHARACTER,
     * WAIT_WORD,
     * WAIT_MESSAGE,POINT,
     * DASH
     * @return duration in millisecond
     */
    public static Long duration(Character character){
        // With 250 ms, a dot or unit gap lasts 250 ms, a dash or character gap 750 ms, a word gap
        // 1750 ms and a message gap 2500 ms. A character not in the switch, such as a letter,
        // keeps the 1x value.
        Long time=POINT_TIME;
        switch (character){
            case '.':case 'u': time=time*1;
                break;
            case '-':case 'c': time=time*3;
                break;
            case 'w': time=time*7;
                break;
            case 'm': time=time*10;
                break;
        }
        MyLog.debug("========== MorseTable.java - character="+character+" - time="+time);
        return time;
    }
    public static volatile boolean messageMorseLaunched=false;
    private static Thread currentMessageThread;
    /**
     * Returns at once. The listener callbacks run on the new thread, and the message repeats until
     * stopMessageMorse clears the flag.
     */
    public static void messageMorse(final String message, final ListenerMorse listener){
        messageMorseLaunched=true;
        currentMessageThread=new Thread(){
            public void run() {
                // An empty message has nothing to play, so the thread ends at once.
                while(messageMorseLaunched && !message.isEmpty()){
                    String
                            morseMessage=message,
                            messageSplit[]=morseMessage.split(" ", -1);
                    morseMessage=morseMessage.toUpperCase().replace(' ', WAIT_WORD);
                    char[] characters=morseMessage.toCharArray();
                    // Index into messageSplit. It is declared inside the loop, so it restarts at 0
                    // on each repetition.
                    int compteurMessageSplit=0;
                    for(int i=0;i<characters.length;i++){
                        char character=characters[i];
                        listener.onCharacter(character, i);

                        // A character with no pattern, including the word marker, gets an empty
                        // array, so only onCharacter and the gap logic below run for it.
                        char charac[]=new char[0];
                        if(morse.get(character)==null)
                            charac=new char[0];
                        else
                            charac=morse.get(character);

                        for(int j=0;j<charac.length;j++){
                            char unit=charac[j];
                            // The flag is checked around each sleep, so a stop ends the pass
                            // within one unit. sleep2 swallows the interrupt, so these checks, not
                            // the exception, end the thread.
                            if(!messageMorseLaunched)return;
                            listener.onUnit(unit, j);
                            sleep2(duration(unit));//On allume le flash
                            if(!messageMorseLaunched)return;
                            // There is no unit gap after the last unit because a character or word
                            // gap follows. For S (...) this gives dot, gap, dot, gap, dot: 5
                            // units.
                            if(j!=charac.length-1){
                                listener.onPauseBetweenUnits(unit, j);
                                sleep2(duration(WAIT_UNIT));//S'il ce n'est pas le dernier caracter on fini l'attente
                            }
                            if(!messageMorseLaunched)return;
                        }

                        // A word pause follows each space marker and also the final character, so
                        // each repetition of the message starts after a 7-unit gap. The character
                        // before a space gets no character gap: the word gap alone follows it.
                        if(character==WAIT_WORD||i==characters.length-1){
                            listener.onPauseBetweenWord(messageSplit[compteurMessageSplit], compteurMessageSplit);
                            sleep2(duration(WAIT_WORD));
                            compteurMessageSplit++;
                        }else if(characters[i+1]!=WAIT_WORD){
                            listener.onPauseBetweenCharacter(character, i);
                            sleep2(duration(WAIT_CHARACTER));
                        }

                    }
                }
            };
        };
        currentMessageThread.start();
    }
    
    /**
     * If no message was ever started, the thread is null and the resulting exception is caught, so
     * only the flag change takes effect. The interrupt cuts a sleep short.
     */
    public static void stopMessageMorse(){
    	messageMorseLaunched=false;
    	try {
			currentMessageThread.interrupt();
		} catch (Exception e) {
		}
    }
    
    
    /**
     * Any exception, including the interrupt sent by stopMessageMorse, is logged, and the method
     * returns early instead of throwing.
     */
    private static void sleep2(long time) {
        try {
            Thread.sleep(time);
        } catch (Exception e) {
            MyLog.error("===== Sleep timer error : "+e.toString());
        }
    }
    
    /**
     * For each character the calls come in this order: onCharacter, then onUnit and
     * onPauseBetweenUnits for each unit, then at most one of the two gap calls. The indexes are
     * positions in the message, in the character's pattern or in the list of words.
     */
    public interface ListenerMorse{
        public void onCharacter(Character character, int indexCharacter);
        public void onUnit(Character unit, int indexUnit);
        public void onPauseBetweenUnits(Character unit, int indexUnit);
        public void onPauseBetweenCharacter(Character character, int indexCharacter);
        public void onPauseBetweenWord(String word, int indexWord);
    }
}
