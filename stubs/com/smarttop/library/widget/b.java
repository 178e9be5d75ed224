// Stand-in for the smarttop region picker library (not served): the listener told of a complete
// pick (province, city, district; the street is always null here).
package com.smarttop.library.widget;

public interface b {
    void a(com.smarttop.library.a.c province, com.smarttop.library.a.a city,
           com.smarttop.library.a.b district, com.smarttop.library.a.d street);
}
