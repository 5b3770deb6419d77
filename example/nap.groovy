// Marks a method with @Check and calls it twice: each call prints its own use:<seconds> line.
@Check
void nap(long ms) {
    Thread.sleep(ms)
}

nap(200)
nap(500)
