package ru.pelraro.mrgservice.authentication;

/**
 * The game's leaderboards in a network's game service.
 */
public interface MRGSLeaderBoards {
}
