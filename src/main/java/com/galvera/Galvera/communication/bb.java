package com.galvera.Galvera.communication;

import android.content.Intent;
import android.os.Bundle;

// Result of a screen: 0 canceled, 1 failed, 2 success
public interface bb
{
    /**
     * extras may hold "data"; intent is the one the screen was opened with.
     */
    void a(int result, Intent intent, Bundle extras);
}
