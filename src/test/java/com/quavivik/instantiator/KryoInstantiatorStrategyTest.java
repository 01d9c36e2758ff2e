/*
 * Round-trips a Note through Kryo set to build objects with KryoInstantiatorStrategy and checks
 * that both fields survive. It then checks that the strategy gives no instantiator at all for a
 * non-static inner class.
 */
package com.quavivik.instantiator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import org.junit.Test;

import java.util.ArrayList;

/** Kryo building objects through the strategy (ReflectASM's constructor access). */
public class KryoInstantiatorStrategyTest {

    /**
     * Static and public with an implicit no-arg constructor, which is what the strategy builds
     * objects through.
     */
    public static class Note {
        public String text;
        public ArrayList<Integer> pages = new ArrayList<>();
    }

    /**
     * Non-static, so its only constructor takes the enclosing test instance.
     */
    public class Inner {
    }

    @Test
    public void kryoRebuildsObjectsThroughTheNoArgConstructorButNotInnerClasses() {
        Kryo kryo = new Kryo();
        // Without registration, Kryo writes class names into the stream, so Note and ArrayList
        // need no setup.
        kryo.setRegistrationRequired(false);
        kryo.setInstantiatorStrategy(new KryoInstantiatorStrategy());
        Note note = new Note();
        note.text = "Colours";
        note.pages.add(3);
        // A 256-byte buffer is enough for this small object.
        Output output = new Output(256);
        kryo.writeObject(output, note);

        Note copy = kryo.readObject(new Input(output.toBytes()), Note.class);
        assertEquals("Colours", copy.text);
        assertEquals(Integer.valueOf(3), copy.pages.get(0));

        // The strategy answers null rather than an instantiator for Inner.
        assertNull(new KryoInstantiatorStrategy().newInstantiatorOf(Inner.class));
    }
}
