package com.jalroren.etzangola;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void addOneAddsToTheStoredCount() {
        new Session(RuntimeEnvironment.getApplication()).setAddone(5);
        Session session = new Session(RuntimeEnvironment.getApplication());
        session.setAddone(1);
        assertEquals(6, session.getAddone());
    }
}
