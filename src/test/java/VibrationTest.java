/*
 * Swaps the emulator's static device for a proxy that logs each vibrate argument, then calls
 * vibrateShort twice in a row and expects a single 110 ms request.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

public class VibrationTest
{
  @Test
  public void vibrateShortAsks110MillisOnceAtATime() throws Exception
  {
    Host.boot();
    
    // the phone's device, noting what it is asked to vibrate
    Field field = DeviceFactory.class.getDeclaredField("device");
    // The field is private, so access is opened before reading and replacing it.
    field.setAccessible(true);
    // Kept so the proxy can forward every call to the real device.
    final Device real = (Device) field.get(null);
    final StringBuffer asked = new StringBuffer();
    field.set(null, Proxy.newProxyInstance(Device.class.getClassLoader(),
        new Class[] { Device.class }, new InvocationHandler()
        {
          public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
          {
            if (method.getName().equals("vibrate"))
            {
              asked.append(args[0] + " ");
            }
            return method.invoke(real, args);
          }
        }));
    SoundManager.vibrateShort();
    SoundManager.vibrateShort();
    // The second call comes while the first vibration is still running and is expected to be
    // dropped, not queued.
    assertEquals("110 ", asked.toString());
  }
}
