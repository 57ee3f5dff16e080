// Stand-in loader (not the real Fabric Loader): the start. Each line of standard input is a chat command
// the player types; the game then runs one second and what the player is shown is printed. When the input
// ends, the game runs on while a showcase run (a ralralia-showcase* marker in the game folder) is under way.
package standin.launch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class Launcher {
    private Launcher() {
    }

    public static void main(String[] args) throws IOException {
        Game game = Game.get();
        game.tickSecond();
        game.shown().forEach(System.out::println);
        System.out.println("Player joined. Type a command, such as /ralralia size @s 2");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            game.command(line.strip());
            game.tickSecond();
            game.shown().forEach(System.out::println);
        }
        // After the input ends, the game runs on, a second at a time, while a showcase run is under way.
        while (ralralia.fabric.RalraliaFabricClient.showcaseRunning(game.client)) {
            game.tickSecond();
            game.shown().forEach(System.out::println);
        }
    }
}
