package com.galvera.Galvera.a;

// Handles the user creation response
final class f implements com.galvera.Galvera.communication.b.l
{
    final String a;
    
    f(String identifier)
    {
        a = identifier;
    }
    
    @Override
    public final void a(long l)
    {
    }

    @Override
    public final void a(Exception exception)
    {
        c.access$3000(exception);
    }

    @Override
    public final void a(Object obj)
    {
        // After creation, the user is looked up again with creation off.
        c.access$3400(a);
    }
}
